/*
 * Shows a list of suggestion strings, one TextView per row, and reports the tapped row's position
 * and text to a SpellCheckAndProfaneFactory.OnSpellSuggestionClick listener. The list reference is
 * stored as given, so getItemCount and clicks read its current contents.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;

import java.util.ArrayList;

public class SpellSuggestionAdapter extends RecyclerView.Adapter<SpellSuggestionAdapter.SpellSuggestionViewHolder> {

    /**
     * Same list object the caller passed in; changes to it show up after the caller notifies the
     * adapter.
     */
    private  ArrayList<String> suggestions;
    private Context context;
    private final SpellCheckAndProfaneFactory.OnSpellSuggestionClick suggestionClickListener;

    public  SpellSuggestionAdapter(ArrayList<String> list, Context context,SpellCheckAndProfaneFactory.OnSpellSuggestionClick suggestionClickListener) {
        this.suggestions = list;
        this.context = context;
        this.suggestionClickListener = suggestionClickListener;
    }

    @Override
    public void onBindViewHolder(SpellSuggestionViewHolder holder, final int position) {
        // The click handler reads the string again at tap time, so it reports what is at that
        // index then, not what was bound.
        holder.textView.setText(suggestions.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                suggestionClickListener.onSuggestionClick(position,suggestions.get(position));

            }
        });
    }

    @Override
    public SpellSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from suggestion_list_item, which must contain a TextView with id
        // android.R.id.text1.
        View v = LayoutInflater.from(context).inflate(R.layout.suggestion_list_item, parent, false);
        return new SpellSuggestionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }


    public class SpellSuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SpellSuggestionViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            textView=itemView.findViewById(android.R.id.text1);
        }
    }

}
