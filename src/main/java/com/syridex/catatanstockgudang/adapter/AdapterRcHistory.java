/*
 * Backs a RecyclerView of stock history rows. onBindViewHolder fills each row from mFilteredList
 * and attaches a tap handler that opens an edit dialog; its buttons update or delete the record
 * through HistoryActivity.dbHistory. The three Filter factories search mFullList and publish a new
 * list into mFilteredList, and getItemCount reads the same field, so binding and counting follow
 * whatever the last filter produced. Both list fields are static, so every instance of this
 * adapter shares them and each constructor call resets them. setMode changes which rows show the
 * note line, and the change shows on the next bind.
 */
package com.syridex.catatanstockgudang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syridex.catatanstockgudang.HistoryActivity;
import com.syridex.catatanstockgudang.R;
import com.syridex.catatanstockgudang.support.ContentHistory;

import java.util.ArrayList;

/**
 * Shows history rows from mFilteredList. Tapping a row opens an edit dialog that writes through
 * HistoryActivity.dbHistory. The three filters replace mFilteredList, and mFullList stays as
 * the full list that an empty filter restores.
 */
public class AdapterRcHistory extends RecyclerView.Adapter{
    Context context;

    /**
     * Static, so there is one copy for the whole class even though the constructor assigns it
     * through this; a second adapter replaces the lists seen by the first. The constructor points
     * both fields at one list object, so a removal through either field shows in both until a
     * filter or updateList assigns a different list to mFilteredList.
     */
    public static ArrayList<ContentHistory> mFullList;
    public static ArrayList<ContentHistory> mFilteredList;
    /**
     * onBindViewHolder compares this by exact string. "HARIAN" and "BULANAN" hide the note line
     * and dot on every row, while "NORMAL" or any other value shows them when the row has detail
     * text.
     */
    private String currentMode = "NORMAL";

    public AdapterRcHistory(ArrayList<ContentHistory> contentHistories, Context context) {
        this.mFullList = contentHistories;
        this.mFilteredList = contentHistories;
        this.context = context;

    }

    /**
     * Only stores the mode and makes no notify call, so rows already on screen keep their layout
     * until they are rebound.
     */
    public void setMode(String mode) {
        this.currentMode = mode;
    }

    /**
     * Only the visible list changes. mFullList keeps the full set, so an empty filter still
     * brings everything back.
     */
    public void updateList(ArrayList<ContentHistory> filteredList) {
        mFilteredList = filteredList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the root of item_history are not applied,
        // and RecyclerView supplies default layout params.
        View row = View.inflate(context, R.layout.item_history,null
        );
        return new ViewHolder(row);
    }    
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            
            ContentHistory history = mFilteredList.get(position);
            ((ViewHolder)holder).txt_namaBarang.setText(history.getNama());
            ((ViewHolder)holder).txt_date.setText(history.getDate());
            ((ViewHolder)holder).txt_transaksi.setText(history.getTransaksi());
            ((ViewHolder)holder).txt_sisa.setText(history.getSisa());

            // Visibility depends on the detail part, but the shown text is the whole raw note. For
            // example, "Masuk: rusak" gives detail "rusak" and displays "Masuk: rusak", while
            // "Masuk:" gives an empty detail and hides both note and dot. A null note also leaves
            // detail empty.
            String rawKeterangan = history.getKeterangan();

            if (currentMode.equals("HARIAN") || currentMode.equals("BULANAN")) {
                ((ViewHolder)holder).lyt_keterangan.setVisibility(View.GONE);
                ((ViewHolder)holder).img_dot.setVisibility(View.GONE);
            } else {
                // only the part after the first ':' counts as detail text
                String detail = "";
                
                if (rawKeterangan != null && rawKeterangan.contains(":")) {
                    // The limit of 2 keeps later colons inside the detail, so "A: b: c" yields "b:
                    // c".
                    String[] parts = rawKeterangan.split(":", 2);
                    if (parts.length > 1) {
                        detail = parts[1].trim();
                    }
                } else if (rawKeterangan != null) {
                    // Without a colon the whole trimmed note counts as detail, so "rusak" is shown
                    // and a note of only spaces is hidden.
                    detail = rawKeterangan.trim();
                }

                // Both branches set visibility because holders are recycled. A holder that last
                // showed a note must be hidden again when it is bound to a row without one.
                if (detail.isEmpty()) {
                    ((ViewHolder)holder).img_dot.setVisibility(View.GONE);
                    ((ViewHolder)holder).lyt_keterangan.setVisibility(View.GONE);
                } else {
                    ((ViewHolder)holder).img_dot.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).lyt_keterangan.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).txt_keterangan.setText(rawKeterangan);
                }
            }

            ((ViewHolder) holder).table.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ViewHolder)holder).table.getSolidColor();
                            ((ViewHolder)holder).table.setBackgroundColor(Color.YELLOW);
                            ((ViewHolder)holder).table.postDelayed(() -> ((ViewHolder)holder).table.setBackgroundColor(Color.TRANSPARENT), 500);

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            View mView = LayoutInflater.from(context).inflate(R.layout.form_history, null);
                            alertDialog.setView(mView);
                            // Back and outside taps do not close the dialog, so one of the three
                            // buttons must end it.
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle(R.string.edit_data);

                            final EditText et_namaBarang_edit = mView.findViewById(R.id.et_namaBarang_edit);
                            final EditText et_keterangan_edit = mView.findViewById(R.id.et_keterangan_edit);
                            final EditText et_transaksi_edit = mView.findViewById(R.id.et_transaksi_edit);
                            final EditText et_sisa_edit = mView.findViewById(R.id.et_sisa_edit);
                            final EditText et_tanggal_edit = mView.findViewById(R.id.et_tanggal_edit);

                            // assign nilai lama ke tampilan kolom EditText
                            ContentHistory selected = mFilteredList.get(position);
                            // selected comes from mFilteredList at the position this holder was
                            // bound to. Its id is the key for both the update and the delete
                            // below.
                            et_namaBarang_edit.setText(selected.getNama());
                            et_keterangan_edit.setText(selected.getKeterangan());
                            et_transaksi_edit.setText(selected.getTransaksi());
                            et_sisa_edit.setText(selected.getSisa());
                            et_tanggal_edit.setText(selected.getDate());

                            alertDialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // view is the tapped table layout, and white replaces the
                                    // transparent reset posted when the row was tapped.
                                    view.setBackgroundColor(Color.WHITE);

                                    // The five form values go to the database as raw text, keyed
                                    // by selected.getId(). The in-memory selected object keeps its
                                    // old values.
                                    HistoryActivity.dbHistory.updateUser(selected.getId(),
                                            et_tanggal_edit.getText().toString(),
                                            et_namaBarang_edit.getText().toString(),
                                            et_transaksi_edit.getText().toString(),
                                            et_sisa_edit.getText().toString(),
                                            et_keterangan_edit.getText().toString());
                                    Toast.makeText(context, R.string.data_update, Toast.LENGTH_SHORT).show();

                                    notifyItemChanged(position);

                                    // reopen the history screen to refresh it
                                    Intent i = new Intent(context, HistoryActivity.class);
                                    // context launches the activity directly, so it must be one
                                    // that can start activities without extra intent flags, such
                                    // as an Activity.
                                    context.startActivity(i);
                                }
                            });

                            alertDialog.setNegativeButton(R.string.hapus, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The delete runs as soon as the button is pressed, with no
                                    // confirmation step, and uses the same id as the update path.
                                    HistoryActivity.dbHistory.deleteUser(selected.getId());

                                    // The item leaves the shown list and the full list, so
                                    // clearing a filter does not bring it back. With no filter
                                    // applied, both are the same object.
                                    mFilteredList.remove(position);
                                    mFullList.remove(selected);
                                    Toast.makeText(context, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                                    // notifyItemRangeChanged rebinds the rows from position onward
                                    // so that their click listeners capture their new, shifted
                                    // positions. For example, after deleting row 2 of 5, the old
                                    // row 3 rebinds as row 2.
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mFilteredList.size());

                                }
                            });
                            // Only closes the dialog and restores the row colour; nothing is
                            // written.
                            alertDialog.setNeutralButton(R.string.batal, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    view.setBackgroundColor(Color.WHITE);
                                }
                            });

                            alertDialog.show();
                        }
                    });


        }
    }    

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    /**
     * Looks up the row's views once per inflated layout. table is the lyt_main container that
     * takes the tap and the flash.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txt_namaBarang;
        private TextView txt_date;
        private TextView txt_transaksi;
        private TextView txt_sisa;
        private TextView txt_keterangan;
        private TableLayout table;
        private ImageView img_dot;
        private LinearLayout lyt_keterangan;

        private ViewHolder(View itemView) {
            super(itemView);
            txt_namaBarang = itemView.findViewById(R.id.txt_namaBarang);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_transaksi = itemView.findViewById(R.id.txt_transaksi);
            txt_sisa = itemView.findViewById(R.id.txt_sisa);
            txt_keterangan = itemView.findViewById(R.id.txt_keterangan);
            table = itemView.findViewById(R.id.lyt_main);
            img_dot = itemView.findViewById(R.id.img_dot);
            lyt_keterangan = itemView.findViewById(R.id.lyt_keterangan);
        }

    }

    public Filter getFilterBarang() {
        return new Filter() {
            // The match is a case-insensitive substring test on getNama, so the query "ras" keeps
            // "Beras". Per android.widget.Filter, this method runs on a worker thread and
            // publishResults on the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<ContentHistory> result;
                if (charString.isEmpty()) {
                    // An empty query returns mFullList itself, not a copy, so the two fields
                    // become one list again.
                    result = mFullList;
                } else {
                    ArrayList<ContentHistory> filteredList = new ArrayList<>();
                    // This searches the full list, so a shorter query brings rows back.
                    for (ContentHistory item : mFullList) {
                        if (item.getNama().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores either mFullList or a new
                // ArrayList in values.
                mFilteredList = (ArrayList<ContentHistory>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Same as the name filter but matches on the date text. It also searches the full list.
     */
    public Filter getFilterTanggal() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<ContentHistory> result;
                if (charString.isEmpty()) {
                    result = mFullList;
                } else {
                    ArrayList<ContentHistory> filteredList = new ArrayList<>();
                    for (ContentHistory item : mFullList) {
                        // Only the date text is lowercased; the query is used as given.
                        if (item.getDate().toLowerCase().contains(charString)) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<ContentHistory>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public Filter getFilterTransaksi() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterText = constraint.toString();
                ArrayList<ContentHistory> result;

                // Empty text and the literal "ALL" both restore the full list. Any other text is a
                // case-sensitive substring test on getTransaksi, for example "Masuk" but not
                // "masuk".
                if (filterText.isEmpty() || filterText.equals("ALL")) {
                    result = mFullList;
                } else {
                    ArrayList<ContentHistory> filteredList = new ArrayList<>();
                    for (ContentHistory item : mFullList) {
                        if (item.getTransaksi().contains(filterText)) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<ContentHistory>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
