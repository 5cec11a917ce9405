package com.welbelix.fusionsdk.entity;

/**
 * An order FusionSDK builds from the game's pay request; usBillNo is the game's CP extension,
 * so the channel's order carries it back to the game's server.
 */
public class FsOrderInfo {
    private final String usBillNo;
    private final FsPayParams payParams;

    public FsOrderInfo(String usBillNo, FsPayParams payParams) {
        this.usBillNo = usBillNo;
        this.payParams = payParams;
    }

    public String getUsBillNo() { return usBillNo; }

    @Override
    public String toString() { return "FsOrderInfo{usBillNo=" + usBillNo + ", " + payParams + "}"; }
}
