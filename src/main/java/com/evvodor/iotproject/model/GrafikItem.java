package com.evvodor.iotproject.model;

/**
 * One reading as the Grafik list shows it.
 */
public class GrafikItem {
    public Double suhu;
    public Double kelembaban;
    public String datetime;

    public GrafikItem(Double suhu, Double kelembaban, String datetime) {
        this.suhu = suhu;
        this.kelembaban = kelembaban;
        this.datetime = datetime;
    }
}
