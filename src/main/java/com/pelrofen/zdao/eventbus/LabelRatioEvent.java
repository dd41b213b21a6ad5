/*
 * Immutable pair of a label and a float ratio; the constructor's boolean argument is not stored.
 */
package com.pelrofen.zdao.eventbus;

public class LabelRatioEvent {
    private String label;
    private float ratio;

    public LabelRatioEvent(String label, float ratio, boolean flag) {
        this.label = label;
        this.ratio = ratio;
    }

    public String getLabel() {
        return label;
    }

    public float getRatio() {
        return ratio;
    }
}
