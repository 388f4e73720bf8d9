/*
 * Pairs a price with a volume and orders instances by descending volume, so sorting puts the
 * largest volume first. Entries with a null volume sort after those with a volume.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

public class TopFiveStruct implements Comparable<Object> {
    private Integer price;
    private Long volume;

    public TopFiveStruct(Integer price, Long volume) {
        this.price = price;
        this.volume = volume;
    }

    @Override
    public int compareTo(Object o) {
        TopFiveStruct that = (TopFiveStruct) o;
        // A null volume here ranks after the other object even when both volumes are null, so two
        // null-volume entries never compare as 0.
        if (this.getVolume() == null) {
            return 1;
        }
        if (that.getVolume() == null) {
            return -1;
        }
        // Larger volume comes first: comparing 200 with 100 gives -1.
        if (this.getVolume() < that.getVolume()) {
            return 1;
        } else if (this.getVolume() > that.getVolume()) {
            return -1;
        }
        return 0;
    }

    public Integer getPrice() {
        return price;
    }

    public Long getVolume() {
        return volume;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }
}
