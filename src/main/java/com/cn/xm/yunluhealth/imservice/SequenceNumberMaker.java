package com.cn.xm.yunluhealth.imservice;

/**
 * Sequence numbers for IM requests (the frame's "bus"): 1..Short.MAX_VALUE, then round again.
 * 0 is left for frames that expect no reply.
 */
public class SequenceNumberMaker {

    private static final SequenceNumberMaker instance = new SequenceNumberMaker();

    private short last = 0;

    public static SequenceNumberMaker getInstance() {
        return instance;
    }

    public synchronized short make() {
        last = last == Short.MAX_VALUE ? 1 : (short) (last + 1);
        return last;
    }
}
