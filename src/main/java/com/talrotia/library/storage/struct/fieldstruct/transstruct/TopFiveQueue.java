/*
 * Holds at most five TopFiveStruct entries, kept sorted by TopFiveStruct's ordering, so the
 * largest volume is at index 0 and the smallest is last. addToTopQueue appends until five entries
 * are held. After that it may only replace the last entry, and it re-sorts after every call.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopFiveQueue {
    List<TopFiveStruct> topFiveQueue;

    public TopFiveQueue() {
        this.topFiveQueue = new ArrayList<TopFiveStruct>();
    }

    public void addToTopQueue(TopFiveStruct topFive) {
        if (topFiveQueue.size() < 5) {
            topFiveQueue.add(topFive);
        } else {
            TopFiveStruct lastTopFive = getFewestStruct();
            // compareTo returns 1 only when the last entry's volume is smaller, so with a last
            // volume of 100 a new volume of 150 replaces it but 100 does not. The price check
            // applies only once the queue is full.
            if (lastTopFive.compareTo(topFive) >= 1 && !includePrice(topFive.getPrice())) {
                topFiveQueue.set(4, topFive);
            }
        }
        Collections.sort(topFiveQueue);

    }

    public boolean includePrice(int price) {
        for (int i = 0; i < topFiveQueue.size(); i++) {
            if (price == topFiveQueue.get(i).getPrice()) {
                return true;
            }
        }
        return false;
    }

    public TopFiveStruct get(int index) {
        return topFiveQueue.get(index);
    }

    /**
     * @return the last entry of the sorted queue, i.e. the one with the smallest volume
     */
    public TopFiveStruct getFewestStruct() {
        // Throws IndexOutOfBoundsException on an empty queue. addToTopQueue calls it only when
        // five entries exist.
        return topFiveQueue.get(topFiveQueue.size() - 1);
    }


    public List<TopFiveStruct> getTopFiveQueue() {
        return topFiveQueue;
    }

    /**
     * @return the number of entries in the queue
     */
    public int size(){
        return topFiveQueue.size();
    }

    public static void main(String[] args){
    }
}
