/*
 * Started for a result from a fragment, with the current position filled in. The user either
 * submits the edit text from the keyboard or the confirm button, or taps a recommended position
 * read from the cached position config. Every path that makes a pick ends in finishWith, which
 * returns RESULT_OK. Cancel just finishes, which leaves the default RESULT_CANCELED.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the position (job title) to filter people by: typed in, or one of the recommended
 * positions. The choice goes back under "position"; an empty one clears the filter.
 */
public class PositionFilterActivity extends AppCompatActivity {
    /**
     * Callers compare this code in onActivityResult; in this class it is passed only by
     * startForFragment.
     */
    public static final int REQUEST_CODE = 10000;

    private EditText positionEdit;

    public static void startForFragment(Fragment fragment, String position) {
        Intent intent = new Intent(fragment.getContext(), PositionFilterActivity.class);
        intent.putExtra("position", position);
        // Started through the fragment, so the result is delivered to the fragment's
        // onActivityResult rather than the host activity's.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_filter);
        positionEdit = findViewById(R.id.et_search);
        positionEdit.setText(getIntent().getStringExtra("position"));
        positionEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Done and Search both submit the trimmed text; returning true consumes the action,
            // and other actions return false and get the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                finishWith(positionEdit.getText().toString().trim());
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_action_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(
                v -> finishWith(positionEdit.getText().toString().trim()));

        // A fresh list is filled, so a missing config or a null recommendation list shows an empty
        // list.
        List<String> positions = new ArrayList<>();
        PositionConfigEntity config = AppPreferences.getPositionConfig();
        if (config != null && config.getRecmdPosition() != null) {
            positions.addAll(config.getRecmdPosition());
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PositionAdapter(positions));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void finishWith(String position) {
        Intent data = new Intent();
        // An empty string still comes back with RESULT_OK, so text made only of spaces trims to ""
        // and clears the filter.
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> positions;

        PositionAdapter(List<String> positions) {
            this.positions = positions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_position_filter, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is made, and rows are looked
            // up through itemView on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String name = positions.get(position);
            TextView textView = holder.itemView.findViewById(R.id.tv_item);
            textView.setText(name);
            // A tapped row returns its name exactly as configured, without the trimming applied to
            // typed text.
            holder.itemView.setOnClickListener(v -> finishWith(name));
        }

        @Override
        public int getItemCount() {
            return positions.size();
        }
    }
}
