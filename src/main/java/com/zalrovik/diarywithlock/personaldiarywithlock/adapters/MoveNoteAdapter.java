/*
 * Lists notebooks by name only, one recycled row per entry, for choosing a target notebook. Each
 * bind writes the notebook ID into the row's plain tag, while the ViewHolder lives under the
 * notebook_name_tv key so the two tags never overwrite each other. The caller's list object is
 * read directly by count, item and position lookups.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;

import java.util.ArrayList;

public class MoveNoteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<NoteBookDTO> noteBookList;
    private int layoutId;
    private Typeface typeface;


    public MoveNoteAdapter(Context context, int layoutId, ArrayList<NoteBookDTO> sourceList, Typeface typeface) {
        inflater = LayoutInflater.from(context);
        this.noteBookList = sourceList;
        this.layoutId = layoutId;
        this.typeface = typeface;
    }


    @Override
    public int getCount() {
        return noteBookList.size();
    }

    @Override
    public Object getItem(int i) {
        return noteBookList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // If inflation or lookup throws, the trace is printed and getView returns whatever
            // convertView holds at that point, without binding any data.
            try {
                convertView = inflater.inflate(layoutId, null);
                holder = new ViewHolder();
                holder.noteBookName = (TextView) convertView.findViewById(R.id.notebook_name_tv);
                // A keyed tag is used here because the plain tag is rewritten with the notebook ID
                // on every bind.
                convertView.setTag(R.id.notebook_name_tv, holder);

            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }
        } else {
            // Reads the holder back under the same key it was stored with, not from the plain tag.
            holder = (ViewHolder) convertView.getTag(R.id.notebook_name_tv);
        }

        NoteBookDTO dto = noteBookList.get(position);

        holder.noteBookName.setTypeface(typeface);
        holder.noteBookName.setText(dto.getNoteBookName());
        // The plain tag carries the notebook ID as a string, so the ID can be read back from the row
        // view; the ViewHolder sits under its own key.
        convertView.setTag(dto.getNoteBookID()+"");

        return convertView;
    }

    static class ViewHolder {
        TextView noteBookName;
    }
}
