/*
 * Holds the rectangles of one layout: a main slot and an array of sub-slots. Neither is ever null,
 * since the defaults and setters replace null with empty values. The swap methods exchange the
 * coordinates and sizes stored inside two Rect objects rather than their places in the array.
 * Anyone holding those Rect references therefore sees the change.
 */
package app.layout;

import java.util.ArrayList;

public class LayoutResult {

    /**
     * The main slot comes first and the sub-slots follow in order, so the length is the sub-slot
     * count plus one.
     */
    public Rect[] getAllSlots() {
        ArrayList<Rect> list = new ArrayList<Rect>();
        list.add(this.getMainSlot());
        codec.binary.CollectionUtils.addAll(list, this.getSubSlots());
        return list.toArray(new Rect[0]);
    }

    public Rect getMainSlot() {
        return mainSlot;
    }

    public Rect[] getSubSlots() {
        return subSlots;
    }

    public void setMainSlot(Rect mainSlot) {
        if (mainSlot == null) {
            this.mainSlot = new Rect(0, 0, 0, 0);
        } else {
            this.mainSlot = mainSlot;
        }
    }

    public void setSubSlots(Rect[] subSlots) {
        if (subSlots == null) {
            this.subSlots = new Rect[0];
        } else {
            this.subSlots = subSlots;
        }
    }

    /**
     * rect1's four values are saved before being overwritten, so the swap needs no temporary Rect.
     */
    public void swapBounds(Rect rect1, Rect rect2) {
        int p1X = rect1.getX();
        int p1Y = rect1.getY();
        int w1 = rect1.getWidth();
        int h1 = rect1.getHeight();
        rect1.setX(rect2.getX());
        rect1.setY(rect2.getY());
        rect1.setWidth(rect2.getWidth());
        rect1.setHeight(rect2.getHeight());
        rect2.setX(p1X);
        rect2.setY(p1Y);
        rect2.setWidth(w1);
        rect2.setHeight(h1);
    }

    public void swapMainWith(int index) {
        Rect mainSlot = this.getMainSlot();
        Rect[] subSlots = this.getSubSlots();
        // An index at or above the sub-slot count is ignored, and a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (mainSlot != null && index < codec.binary.ByteArrays.length(subSlots)) {
            Rect rect = subSlots[index];
            this.swapBounds(mainSlot, rect);
        }
    }

    public void swapSubs(int index1, int index2) {
        Rect[] subSlots = this.getSubSlots();
        // Both indexes are checked only against the upper bound; equal indexes leave the slots
        // unchanged.
        if (index1 < codec.binary.ByteArrays.length(subSlots) && index2 < codec.binary.ByteArrays.length(subSlots)) {
            Rect rect1 = subSlots[index1];
            Rect rect2 = subSlots[index2];
            this.swapBounds(rect1, rect2);
        }
    }

    private Rect mainSlot = new Rect(0, 0, 0, 0);
    private Rect[] subSlots = new Rect[0];
}
