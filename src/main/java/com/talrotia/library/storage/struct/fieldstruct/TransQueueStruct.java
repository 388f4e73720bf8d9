package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Vector;

public class TransQueueStruct implements FieldStruct
{

    Vector<TransStruct> transQueue = new Vector<TransStruct>();
    private Integer limitedNo = 20;

    /**
     * Keeps at most limitedNo entries (20 by default): once full, the oldest at index 0 is dropped before appending, so
     * the newest is always last.
     */
    public void add(TransStruct tran)
    {
        if (transQueue.size() < limitedNo)
        {
            transQueue.add(tran);
        }
        else
        {
            transQueue.remove(0);
            transQueue.add(tran);
        }
    }

    /**
     * Returns null when the queue is empty.
     */
    public TransStruct getLastQueueItem()
    {
        if (transQueue.size() <= 0)
            return null;

        return transQueue.lastElement();
    }

    public Vector<TransStruct> getTransQueueStruct()
    {
        return transQueue;
    }

    public void setLimitedNo(Integer limitedNo)
    {
        this.limitedNo = limitedNo;
    }

    public int size()
    {
        return transQueue.size();
    }
}
