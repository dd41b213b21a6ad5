/*
 * Wraps a vlayout delegate adapter's content rows with an optional header row before them and an
 * optional footer row after them, both chosen by a subclass through setEdgeFlags. getItemCount
 * refreshes the shared edgeFlags array. getItemViewType and onBindViewHolder read that array to
 * map a position to the header, the footer or a content index, shifting by one when a header is
 * present. Subclasses supply content counts, view types, holders and binding, and override the
 * header and footer hooks.
 */
package com.pelrofen.zdao.home.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {
   // [0]: has header, [1]: has footer
   private boolean[] edgeFlags = new boolean[]{false, false};
   protected LayoutInflater inflater;

   protected abstract void bindItem(RecyclerView.ViewHolder viewHolder, int position);

   @Override
   public final int getItemCount() {
      int count = 0;
      // Both flags are reset before the hook runs, so a subclass that sets neither gets no header
      // and no footer on each count.
      this.edgeFlags[1] = false;
      this.edgeFlags[0] = this.edgeFlags[1];
      this.setEdgeFlags(this.edgeFlags);
      if (this.edgeFlags[0]) {
         ++count;
      }

      if (this.edgeFlags[1]) {
         ++count;
      }

      return count + this.getItemContentCount();
   }

   protected abstract int getItemContentCount();

   protected abstract int getItemContentViewType(int position);

   // View types 1000 and 1001 are reserved for the header and the footer.
   @Override
   public final int getItemViewType(int position) {
      if (this.edgeFlags[0] && position == 0) {
         return 1000;
      } else if (this.edgeFlags[1] && position == this.getItemCount() - 1) {
         return 1001;
      } else {
         int contentViewType = this.getItemContentViewType(this.edgeFlags[0] ? position - 1 : position);
         // A content type equal to a reserved value could not be told apart from the header or
         // footer, so it is rejected.
         if (contentViewType != 1000 && contentViewType != 1001) {
            return contentViewType;
         } else {
            throw new IllegalArgumentException("type cannot be " + 1000 + " or " + 1001);
         }
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      int itemViewType = this.getItemViewType(position);
      switch(itemViewType) {
      case 1000:
         this.bindHeader(holder);
         break;
      case 1001:
         this.bindFooter(holder);
         break;
      default:
         this.bindItem(holder, this.edgeFlags[0] ? position - 1 : position);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The inflater is created from the first parent's context and then kept in the protected
      // field for later calls.
      if (this.inflater == null) {
         this.inflater = LayoutInflater.from(parent.getContext());
      }

      switch(viewType) {
      case 1000:
         return this.createHeaderViewHolder(parent);
      case 1001:
         return this.createFooterViewHolder(parent);
      default:
         return this.createItemViewHolder(parent, viewType);
      }
   }

   protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

   public void bindFooter(RecyclerView.ViewHolder holder) {
   }

   public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
      return null;
   }

   public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
      return null;
   }

   public void bindHeader(RecyclerView.ViewHolder holder) {
   }

   /**
    * Hook called on every getItemCount with both entries false; setting index 0 or 1 to true turns
    * on the header or the footer.
    */
   public void setEdgeFlags(boolean[] edgeFlags) {
   }
}
