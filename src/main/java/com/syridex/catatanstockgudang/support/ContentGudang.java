/*
 * Immutable row of the DBGudang table: the integer id plus the barang, jumlah, satuan and barcode
 * text, all set once in the constructor. It is Serializable, so a whole row can be put in an
 * Intent extra, as the tests do when they open EditActivity.
 */
package com.syridex.catatanstockgudang.support;

import java.io.Serializable;

public class ContentGudang implements Serializable {
    private final int id;
    private final String barang, jumlah, satuan, barcode;

    public ContentGudang(int id, String barang, String jumlah, String satuan, String barcode) {
        this.id = id;
        this.barang = barang;
        this.jumlah = jumlah;
        this.satuan = satuan;
        this.barcode = barcode;
    }

    public int getId() {
        return id;
    }

    public String getBarang() {
        return barang;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getSatuan() {
        return satuan;
    }

    public String getBarcode() {
        return barcode;
    }
}
