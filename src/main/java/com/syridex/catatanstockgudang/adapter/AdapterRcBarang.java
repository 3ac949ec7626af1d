/*
 * Binds warehouse stock items (name, quantity, unit) into RecyclerView rows. It keeps an
 * unchanging full list and a displayed filtered list, and the two Filter factories replace the
 * filtered list by matching on name or on quantity text. Each row takes a background colour stored
 * per item name through PrefManager, and zero-stock rows are highlighted in yellow. A tap hands
 * the item to MainActivity for editing. A long press lets unlocked users pick a colour; the unlock
 * rule reads the same preference flags that SplashscreenActivity writes.
 */
package com.syridex.catatanstockgudang.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syridex.catatanstockgudang.MainActivity;
import com.syridex.catatanstockgudang.R;
import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.PrefManager;

import java.util.ArrayList;

public class AdapterRcBarang extends RecyclerView.Adapter {
    /**
     * mFullList is the source every filter starts from. mFilteredList is what positions index into
     * and what getItemCount reports.
     */
    public ArrayList<ContentGudang> mFullList;
    public ArrayList<ContentGudang> mFilteredList;
    Context context;

    public AdapterRcBarang(ArrayList<ContentGudang> contentGudang, Context context) {
        // Both lists are copies of the caller's list, so later changes to that list do not reach
        // the adapter; they start with identical contents.
        this.mFullList = new ArrayList<>(contentGudang);
        this.mFilteredList = new ArrayList<>(contentGudang);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent.
        View row = View.inflate(context, R.layout.item_main, null);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when the position is beyond the current filtered list, which can change
        // size when a filter publishes.
        if (holder instanceof ViewHolder && mFilteredList != null && position < mFilteredList.size()) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ContentGudang item = mFilteredList.get(position);

            // Setup Text
            viewHolder.txt_namaBarang.setText(item.getBarang());
            viewHolder.txt_qty.setText(item.getJumlah());
            viewHolder.txt_unit.setText(item.getSatuan());

            // Logic Warna Background yang disimpan di SharedPreferences
            final PrefManager pref = new PrefManager(context);
            // The key comes from the item name, so "Sugar" maps to "bg_Sugar". Items with the same
            // name share one colour.
            String prefKey = "bg_" + item.getBarang(); // Key unik per barang
            // The default 0 is a fully transparent colour, so rows with no saved choice show no
            // background.
            int savedColor = pref.getColor(prefKey, 0);
            viewHolder.table.setBackgroundColor(savedColor);

            // Logic Warna Specific saat Stock kosong
            if (viewHolder.txt_qty.getText().toString().equals("0")) {
                viewHolder.txt_namaBarang.setBackgroundColor(Color.YELLOW);
                viewHolder.txt_qty.setBackgroundColor(Color.YELLOW);
                viewHolder.txt_unit.setBackgroundColor(Color.YELLOW);
            } else {
                viewHolder.txt_namaBarang.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.txt_qty.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.txt_unit.setBackgroundColor(Color.TRANSPARENT);
            }

            // Klik biasa untuk Edit
            viewHolder.table.setOnClickListener(v -> {
                // The item captured at bind time is passed on. The check keeps the adapter usable
                // with any other Context.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openEditActivity(item);
                }
            });

            // Klik lama untuk Ganti Warna (Premium Feature)
            viewHolder.table.setOnLongClickListener(v -> {
                SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                String key = context.getSharedPreferences("key", Context.MODE_PRIVATE).getString("key", "");

                // Same rule as SplashscreenActivity.initLocalUI: the first ad-product flag, any of
                // the first three subscription flags, or one of the two manual key strings.
                boolean isUnlocked = context.getSharedPreferences(context.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE).getInt(context.getResources().getStringArray(R.array.ProductAds)[0], 0) == 1
                        || sp.getInt(context.getResources().getStringArray(R.array.ProductID)[0], 0) == 1
                        || sp.getInt(context.getResources().getStringArray(R.array.ProductID)[1], 0) == 1
                        || sp.getInt(context.getResources().getStringArray(R.array.ProductID)[2], 0) == 1
                        || "unlockCSG20".equals(key) || "unlockCSGAlvin".equals(key);

                if (isUnlocked) {
                    // Daftar Warna Soft (Pastel)
                    final int[] softColors = {
                            ContextCompat.getColor(context, R.color.soft_red),   // Merah Pastel
                            ContextCompat.getColor(context, R.color.soft_blue),  // Biru
                            ContextCompat.getColor(context, R.color.soft_green), // Hijau Pastel
                            ContextCompat.getColor(context, R.color.white)       // Putih
                    };

                    String[] colorNames = {
                            context.getString(R.string.merah),
                            context.getString(R.string.biru),
                            context.getString(R.string.hijau),
                            context.getString(R.string.putih)
                    };

                    ColorAdapter colorAdapter = new ColorAdapter(context, colorNames, softColors);
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.pilih_warna)
                            .setAdapter(colorAdapter, (dialog, which) -> {
                                int selectedColor = softColors[which];
                                // Saved under the same key the bind step reads, so the colour
                                // survives rebinds and restarts. The row is repainted directly, so
                                // no rebind is needed.
                                pref.saveColor(prefKey, selectedColor); // Simpan per barang
                                viewHolder.table.setBackgroundColor(selectedColor);
                            }).show();
                } else {
                    Toast.makeText(context, R.string.fitur_premium_silakan_upgrade_untuk_memilih_warna, Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    public Filter getFilter() {
        // A fresh Filter is returned on each call, and it reads the adapter's lists directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The Filter class runs performFiltering on a worker thread and publishResults on
                // the UI thread.
                String searchString = charSequence.toString();
                ArrayList<ContentGudang> result;
                if (searchString.isEmpty()) {
                    // An empty query shows everything by pointing the result at mFullList itself
                    // rather than at a copy.
                    result = mFullList;
                } else {
                    ArrayList<ContentGudang> filteredList = new ArrayList<>();
                    for (ContentGudang model : mFullList) {
                        // Case-insensitive substring match on the name, so "gula" matches "Gula
                        // Pasir".
                        if (model.getBarang().toLowerCase().contains(searchString.toLowerCase())) {
                            filteredList.add(model);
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
                // The values are always an ArrayList of ContentGudang here, and the whole list is
                // redrawn.
                mFilteredList = (ArrayList<ContentGudang>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public Filter getFilterStock() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();
                ArrayList<ContentGudang> result;
                if (searchString.isEmpty()) {
                    result = mFullList;
                } else {
                    ArrayList<ContentGudang> filteredList = new ArrayList<>();
                    for (ContentGudang model : mFullList) {
                        // Substring match on the quantity text, so "5" matches both "15" and "50".
                        if (model.getJumlah().toLowerCase().contains(searchString)) {
                            filteredList.add(model);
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
                mFilteredList = (ArrayList<ContentGudang>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches one row's views. table is the lyt_footer layout that carries the saved colour and
     * both click handlers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_namaBarang, txt_unit, txt_qty;
        private TableLayout table;

        private ViewHolder(View itemView) {
            super(itemView);
            txt_namaBarang = itemView.findViewById(R.id.txt_namaBarang);
            txt_unit = itemView.findViewById(R.id.txt_unit);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            table = itemView.findViewById(R.id.lyt_footer);
        }
    }
}
