/*
 * Shows one vlayout row of recommended search words as tappable text chips in a flow layout. The
 * constructor starts from the words SearchDataManager already holds, then requests a fresh set.
 * That set is chosen by a rotating index stored in AppPreferences, so each request asks for the
 * next of ten slots. A result that arrives while the fragment still has an activity rebinds the
 * row. Tapping a word opens the search screen with that keyword and logs the click with the
 * recommendation id.
 */
package com.pelrofen.zdao.home.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.search.entity.SearchRecommendEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchRecoWordsAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<SearchRecoWordsAdapter.RecoWordsHolder> {
   /**
    * Preference key under which the rotating word index is stored.
    */
   private String cacheKey = "home_search_word";
   private Fragment fragment;
   private SearchRecommendEntity recoWords;
   /**
    * -1 means the stored index has not been read yet.
    */
   private int wordIndex = -1;

   public SearchRecoWordsAdapter(Fragment fragment) {
      this.fragment = fragment;
      this.recoWords = SearchDataManager.getInstance().getSearchWord();
      this.notifyDataSetChanged();
      this.loadRecoWords();
   }

   // Cycles through 0..9 and persists the current position.
   private int nextWordIndex() {
      if (this.wordIndex < 0) {
         this.wordIndex = AppPreferences.getIntForAccount(this.cacheKey, false);
      }

      // Example: a stored 9 becomes 10, wraps to 0, and 0 is saved; a stored 4 gives 5. An
      // out-of-range stored value such as -5 also resets to 0.
      ++this.wordIndex;
      if (this.wordIndex < 0 || this.wordIndex >= 10) {
         this.wordIndex = 0;
      }

      AppPreferences.saveInt(this.cacheKey, this.wordIndex, false);
      return this.wordIndex;
   }

   @Override
   public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
      return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
   }

   @Override
   public int getItemCount() {
      // Always a single row that holds every word.
      return 1;
   }

   public void loadRecoWords() {
      int index = this.nextWordIndex();
      // Each load advances the index before the request, so repeated loads walk through the ten
      // slots.
      SearchDataManager.getInstance().loadSearchResult(index, new ResultCallback2<SearchRecommendEntity>() {
         @Override
         public void onResult(SearchRecommendEntity searchRecommendEntity) {
            // Results that arrive after the fragment loses its activity are dropped. A null result
            // still replaces the words and empties the row, but only non-null results are traced.
            if (SearchRecoWordsAdapter.this.fragment.getActivity() != null) {
               SearchRecoWordsAdapter.this.recoWords = searchRecommendEntity;
               SearchRecoWordsAdapter.this.notifyDataSetChanged();
               if (searchRecommendEntity != null) {
                  LogAgent.trace("search_main", "show_reco_words", LogAgent.json().add("reco_id", searchRecommendEntity.getRecoId()).get());
               }
            }

         }
      });
   }

   @Override
   public void onBindViewHolder(SearchRecoWordsAdapter.RecoWordsHolder holder, int position) {
      holder.bindWords(this.recoWords);
   }

   @Override
   public SearchRecoWordsAdapter.RecoWordsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_labels, parent, false);
      return new SearchRecoWordsAdapter.RecoWordsHolder(view, this.fragment);
   }

   public class RecoWordsHolder extends RecyclerView.ViewHolder {
      private FlowLayoutPlus flowLayout;

      public RecoWordsHolder(View itemView, Fragment fragment) {
         super(itemView);
         this.findViews(itemView);
      }

      private void bindWords(SearchRecommendEntity recoWords) {
         // A null entity and a null word list both fall back to an empty list, so the loop adds
         // nothing.
         List<String> searchWords = null;
         if (recoWords != null) {
            searchWords = recoWords.getSearchWords();
         }

         if (searchWords == null) {
            searchWords = new ArrayList<>();
         }

         String recoId = null;
         if (recoWords != null) {
            recoId = recoWords.getRecoId();
         }

         // Chips from the previous bind are removed first, because the holder is reused across
         // rebinds.
         this.flowLayout.removeAllViews();
         this.flowLayout.setLineNum(1);
         Iterator<String> iterator = searchWords.iterator();

         while(iterator.hasNext()) {
            String searchWord = iterator.next();
            View childView = this.createWordView(this.itemView.getContext(), searchWord, recoId);
            this.flowLayout.addView(childView);
         }

      }

      private View createWordView(Context context, String searchWord, String recoId) {
         TextView textView = new TextView(context);
         textView.setTextSize(12.0F);
         textView.setText(searchWord);
         textView.setTextColor(CommonUtils.getColor(R.color.color_D7E0FE));
         textView.setGravity(Gravity.CENTER);
         int pH = CommonUtils.dp2px(10.0F);
         int pV = CommonUtils.dp2px(5.0F);
         textView.setIncludeFontPadding(false);
         textView.setPadding(pH, pV, pH, pV);
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The keyword is read back from the chip's text, and the company search type and
               // the recommendation id travel as extras. recoId may be null when no entity was
               // loaded.
               String keyword = textView.getText().toString();
               Bundle extras = new Bundle();
               extras.putString("EXTRA_TYPE", "company");
               extras.putString("EXTRA_RECOID", recoId);
               SearchActivity.startWithKeyWord(v.getContext(), keyword, extras);
               LogAgent.action("search_main", "click_reco_word", LogAgent.json().add("reco_id", recoId).add("reco_word", keyword).get());
            }
         });
         return textView;
      }

      private void findViews(View itemView) {
         this.flowLayout = (FlowLayoutPlus)itemView.findViewById(R.id.flow_new_search_label);
      }
   }
}
