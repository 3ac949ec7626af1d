/*
 * Backs the stock input RecyclerView. Each bound row opens an edit dialog that validates the form,
 * checks the barcode against InputActivity.dbGudang, and then either updates the record or, after
 * a second confirmation dialog, deletes it. After an update, the row is replaced by a fresh copy
 * read back from the database; after a delete, removeItem drops it from mFilteredList. The barcode
 * field takes no typed input. A tap on it is forwarded to the OnScanRequestListener, and with no
 * listener registered the tap does nothing.
 */
package com.syridex.catatanstockgudang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syridex.catatanstockgudang.InputActivity;
import com.syridex.catatanstockgudang.R;
import com.syridex.catatanstockgudang.support.ContentGudang;

import java.util.ArrayList;

public class AdapterRcInput extends RecyclerView.Adapter {

    Context context;
    /**
     * Static, so all instances share these fields. The constructor points both at the same list,
     * so set and remove on mFilteredList also change mFullList while the two fields remain one
     * object.
     */
    public static ArrayList<ContentGudang> mFullList;
    public static ArrayList<ContentGudang> mFilteredList;

    private OnScanRequestListener scanListener;

    public interface OnScanRequestListener {
        /**
         * Receives the dialog's barcode EditText itself rather than a value, so the listener can
         * put a scanned code straight into the open form.
         */
        void onScanRequested(EditText editText);
    }

    public void setOnScanRequestListener(OnScanRequestListener l) {
        this.scanListener = l;
    }

    public AdapterRcInput(ArrayList<ContentGudang> contentGudangs, Context context) {
        this.mFullList = contentGudangs;
        this.mFilteredList = contentGudangs;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = View.inflate(context, R.layout.item_input, null);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            ContentGudang item = mFilteredList.get(position);
            ((ViewHolder)holder).txt_namaBarang.setText(item.getBarang());
            ((ViewHolder)holder).txt_qty.setText(item.getJumlah());
            ((ViewHolder)holder).txt_unit.setText(item.getSatuan());

            ((ViewHolder)holder).table.setOnClickListener(view -> {
                ((ViewHolder) holder).table.setBackgroundColor(Color.YELLOW);

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                View mView = LayoutInflater.from(context).inflate(R.layout.form_edit, null);
                alertDialog.setView(mView);
                // Back and outside taps can close this dialog. Every way of closing it fires the
                // dismiss listener below, which clears the yellow highlight.
                alertDialog.setCancelable(true);
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setTitle(R.string.edit_data);
                // the tapped row is highlighted while its dialog is open
                alertDialog.setOnDismissListener(d -> ((ViewHolder) holder).table.setBackgroundColor(Color.TRANSPARENT));

                final EditText et_barang_edit = mView.findViewById(R.id.et_namaBarang_edit);
                final EditText et_qty_edit = mView.findViewById(R.id.et_qty_edit);
                final EditText et_unit_edit = mView.findViewById(R.id.et_unit_edit);
                final EditText et_barcode_edit = mView.findViewById(R.id.et_barcode_edit);

                // barcode is filled by scanning, not by typing
                et_barcode_edit.setFocusable(false);
                et_barcode_edit.setClickable(true);

                // assign nilai lama ke tampilan kolom EditText
                et_barang_edit.setText(item.getBarang());
                et_qty_edit.setText(item.getJumlah());
                et_unit_edit.setText(item.getSatuan());
                et_barcode_edit.setText(item.getBarcode());

                et_barcode_edit.setOnClickListener(v -> {
                    if (scanListener != null) {
                        scanListener.onScanRequested(et_barcode_edit);
                    }
                });

                alertDialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = et_barang_edit.getText().toString().trim();
                        String qty = et_qty_edit.getText().toString().trim();
                        String unit = et_unit_edit.getText().toString().trim();
                        String barcode = et_barcode_edit.getText().toString().trim();

                        // Name, quantity and unit are required after trimming, but barcode may be
                        // empty. AlertDialog buttons dismiss the dialog after onClick returns, so
                        // an early return here still closes the form and the typed values are
                        // lost.
                        if (newName.isEmpty() || qty.isEmpty() || unit.isEmpty()) {
                            Toast.makeText(context, R.string.semua_form_diisi, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An empty barcode skips the uniqueness check entirely and is saved as
                        // empty.
                        if (!barcode.isEmpty()) {
                            // "000" skips the uniqueness check. Any other barcode already in use
                            // passes only if it is linked to this item, under its stored name.
                            if (!barcode.equals("000") &&
                                    InputActivity.dbGudang.isBarcodeExists(barcode) &&
                                    !InputActivity.dbGudang.isBarcodeLinkedToSameItem(barcode, item.getBarang())) {
                                Toast.makeText(context, R.string.barcode_sudah_digunakan_untuk_produk_lain, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // The record is keyed by the id of the item captured at bind time. The
                        // position is read again below because rows may have moved since binding.
                        InputActivity.dbGudang.updateUser(item.getId(), newName, qty, unit, barcode);
                        Toast.makeText(context, R.string.data_update, Toast.LENGTH_SHORT).show();

                        // Ambil posisi adapter saat ini
                        int adapterPosition = holder.getAdapterPosition();
                        // NO_POSITION means the holder has no current adapter position, and the
                        // size check guards against a list that has shrunk. Swapping in the
                        // database copy makes the row show what was actually stored, such as the
                        // trimmed name.
                        if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < mFilteredList.size()) {
                            // Ambil data terbaru dari database
                            ContentGudang updatedItem = InputActivity.dbGudang.getGudangId(item.getId());
                            if (updatedItem != null) {
                                // Update data langsung di posisi itu
                                mFilteredList.set(adapterPosition, updatedItem);
                                notifyItemChanged(adapterPosition);
                            } else {
                                Toast.makeText(context, R.string.data_tidak_ada, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                alertDialog.setNegativeButton(R.string.hapus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A second dialog that cannot be cancelled asks for confirmation. The
                        // record is deleted only when the yes button is pressed.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(R.string.menghapus_data_ini)
                                .setMessage(R.string.sure_delete)
                                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InputActivity.dbGudang.deleteUser(item.getId());

                                        // The position is read when yes is pressed, not taken from
                                        // bind time. If the holder has no position, removeItem
                                        // receives -1 and ignores it.
                                        removeItem(holder.getAdapterPosition());

                                        Toast.makeText(context, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false);

                        alertDialog.show();
                    }
                });
                alertDialog.setNeutralButton(R.string.batal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * table is the lyt_footer container that receives the row tap and the highlight.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_namaBarang;
        private TextView txt_qty;
        private TextView txt_unit;
        private TableLayout table;


        private ViewHolder(View itemView) {
            super(itemView);
            txt_namaBarang = itemView.findViewById(R.id.txt_namaBarang);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            txt_unit = itemView.findViewById(R.id.txt_unit);
            table = itemView.findViewById(R.id.lyt_footer);

        }
    }
    /**
     * Removes by index and animates the removal; negative positions such as NO_POSITION are
     * ignored. Later rows are not rebound, and the tap handlers use the captured item and the
     * holder's current position rather than the bind-time index.
     */
    public void removeItem(int position) {
        if (position >= 0) {
            mFilteredList.remove(position);
            notifyItemRemoved(position);
        }
    }


}
