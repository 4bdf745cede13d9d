/*
 * Binds a list of notebook records to list rows, one row per entry, reusing recycled row views
 * through a cached ViewHolder. Each row shows the notebook name and note count in the given
 * typeface, a picture found by looking up the notebook's colour string as a drawable name, and a
 * lock icon only when a password is set. The adapter reads the caller's list object directly, so
 * count and position always reflect that list's current contents.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;

import java.util.ArrayList;

public class DiaryListAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NoteBookDTO> noteBookList;
    private int layoutId;
    private Typeface typeface;

    /**
     * The layout named by layoutId must contain notebook_img, notebook_name, notes_count and
     * lock_icon, since getView casts each lookup to its view type.
     */
    public DiaryListAdp(Context context, int layoutId, ArrayList<NoteBookDTO> sourceList, Typeface typeface) {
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
        // With no recycled view, the row is inflated and its child lookups cached in a ViewHolder
        // stored as the view's tag; a recycled view yields its holder from the tag without further
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.noteBookImage = (ImageView) convertView.findViewById(R.id.notebook_img);
            holder.noteBookName = (TextView) convertView.findViewById(R.id.notebook_name);
            holder.notesCount = (TextView) convertView.findViewById(R.id.notes_count);
            holder.lockIV = (ImageView) convertView.findViewById(R.id.lock_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.noteBookName.setTypeface(typeface);
        holder.notesCount.setTypeface(typeface);
        NoteBookDTO dto = noteBookList.get(position);

        holder.noteBookName.setText(dto.getNoteBookName());
        // getIdentifier turns the colour string into a drawable resource ID in this app's package,
        // returning 0 when no drawable has that name.
        holder.noteBookImage.setImageResource(convertView.getResources().getIdentifier(
                dto.getNoteBookColor(), "drawable", convertView.getContext().getPackageName()));
        // Appending "" makes the int count text; passing the bare int to setText would treat it as
        // a string resource ID.
        holder.notesCount.setText(dto.getNotesCount() + "");

        // An empty password marks an unlocked notebook, so the icon is removed from layout; the
        // else branch is needed because a recycled row may still carry GONE from an earlier
        // unlocked notebook.
        if(dto.getNoteBookPassword().equals("")) {
            holder.lockIV.setVisibility(View.GONE);
        } else {
            holder.lockIV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {

        ImageView noteBookImage;
        TextView noteBookName;
        TextView notesCount;
        ImageView lockIV;
    }
}
