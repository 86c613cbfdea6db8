/*
 * Supplies the category list to the AutoCompleteTextView: each row shows a label and its drawable,
 * and typing narrows the rows through a case-insensitive substring filter. A full copy of the list
 * is kept, so filtering can refill the shown list from it at any time.
 */
package com.dravotra.wasappeur.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravotra.wasappeur.R;

import java.util.ArrayList;
import java.util.List;

public class sexeAdapter extends ArrayAdapter<sexe_item> {
    /**
     * Kept apart from the adapter's own list, which publishResults clears and refills; without
     * this copy each narrowing filter would lose the removed items for good.
     */
    private final List<sexe_item> sexeListfull;

    public sexeAdapter(@NonNull Context context, @NonNull List<sexe_item> sexeList) {
        // Layout id 0 is passed because getView inflates its own row layout.
        super(context, 0, sexeList);
        sexeListfull = new ArrayList<>(sexeList);
    }

    private Filter sexefilter= new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            List<sexe_item> allListe=new ArrayList<>();
            // A null or empty query restores every item in the original order.
            if ((charSequence == null)||charSequence.length()==0){
                allListe.addAll(sexeListfull);
            }else{
                // Matching lower-cases both sides and trims only the query: "Stu " becomes "stu"
                // and matches only "Student" in the list ProfilNotes builds.
                String filtrepattern = charSequence.toString().toLowerCase().trim();
                for (sexe_item item:sexeListfull) {
                    if (item.getSexe_name().toLowerCase().contains(filtrepattern)) {
                        allListe.add(item);
                    }
                }
            }
                results.values = allListe;
                results.count = allListe.size();

                return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after performFiltering; it swaps the shown items for the
            // result and notifies the view.
            clear();
            addAll((List)filterResults.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {

            return ((sexe_item)resultValue).getSexe_name();

        }
    };

    @Override
    public Filter getFilter(){
        return sexefilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.sexe_auto_complet, parent, false);
        }
        TextView textViewName = view.findViewById(R.id.sexe_name);
        ImageView imageViewFlag = view.findViewById(R.id.sexe_image);
        sexe_item sexeItem = getItem(position);
        if (sexeItem != null) {
            textViewName.setText(sexeItem.getSexe_name());
            imageViewFlag.setImageResource(sexeItem.getSexe_image());

        }
        return view;
    }
}
