/*
 * A plain mutable record of a package name, a byte amount and a type code; because it is
 * Serializable, it can travel as an Intent extra or in a Bundle.
 */
package com.pelrivik.android.base;

/**
 * Base of the app records that are shown in lists and reported as statistics events: the
 * package they are about, a traffic amount in bytes and a type code.
 */
public class BaseEventBean implements java.io.Serializable {

    private String packageName;
    private long flow;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getFlow() {
        return flow;
    }

    public void setFlow(long flow) {
        this.flow = flow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
