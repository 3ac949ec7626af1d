/*
 * Mutable holder for one DBHistory row, filled through setters while a cursor is read. Every field
 * except id is text, including the date and the stock.
 */
package com.syridex.catatanstockgudang.support;

public class ContentHistory {
    /**
     * Package-private with no setter: DBHistory, in the same package, assigns it directly, so
     * objects built elsewhere keep 0.
     */
    int id;
    private String date, nama, transaksi, sisa, keterangan;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getTransaksi() {
        return transaksi;
    }

    public void setTransaksi(String transaksi) {
        this.transaksi = transaksi;
    }

    public String getSisa() {
        return sisa;
    }

    public void setSisa(String sisa) {
        this.sisa = sisa;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }
}
