/*
 * Binds note records to list rows, recycling row views through a ViewHolder kept in the view's
 * tag. Each row shows the note name in the given typeface, a picture found by looking up the
 * note's colour code as a drawable name, and a type icon. The icon is chosen by comparing the
 * note's type string with the text, image and audio string resources, read through the stored
 * context.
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
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import java.util.ArrayList;

public class NotesListAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NotesDTO> notesList;
    private int layoutId;
    private Typeface typeface;
    /**
     * Kept so getView can read the string resources that note types are compared against.
     */
    private Context cntx;

    public NotesListAdp(Context context, int layoutId, ArrayList<NotesDTO> sourceList, Typeface typeface) {
        cntx = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.notesList = sourceList;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return notesList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout must contain note_img, note_name and note_type_iv, matching the casts
            // that follow.
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.notesImage = (ImageView) convertView.findViewById(R.id.note_img);
            holder.notesName = (TextView) convertView.findViewById(R.id.note_name);
            holder.noteTypeIV = (ImageView) convertView.findViewById(R.id.note_type_iv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.notesName.setTypeface(typeface);
        NotesDTO dto = notesList.get(position);
        holder.notesName.setText(dto.getNotesName());
        // An unknown colour code makes getIdentifier return 0 instead of a drawable ID.
        holder.notesImage.setImageResource(convertView.getResources().getIdentifier(
                dto.getNoteColorCode(), "drawable", convertView.getContext().getPackageName()));
        String noteType = dto.getNotesType();
        // Matching uses resource text, so a stored type must equal what R.string.text, image or
        // audio resolve to for this context; for example a type equal to the image string selects
        // icon_photo.
        if(noteType.equals(cntx.getString(R.string.text))) {
            holder.noteTypeIV.setImageResource(R.drawable.icon_text);
        } else if (noteType.equals(cntx.getString(R.string.image))) {
            holder.noteTypeIV.setImageResource(R.drawable.icon_photo);
        } else if (noteType.equals(cntx.getString(R.string.audio))) {
            holder.noteTypeIV.setImageResource(R.drawable.icon_mic);
        }
        // When no type matches, noteTypeIV is not set during this bind and keeps whatever image it
        // already had.
        return convertView;
    }

    static class ViewHolder {
        ImageView notesImage;
        TextView notesName;
        ImageView noteTypeIV;
    }
}
