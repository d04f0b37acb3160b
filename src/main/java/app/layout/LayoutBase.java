/*
 * Holds a layout description as pairs of values, each a pixel amount and a fraction, along with a
 * placement mode, an orientation, an anchor gravity and an integer order. Each setter of a pair
 * zeroes the other half, and the fraction setters clamp their input into 0..1, so values set
 * through the setters leave at most one half of each pair nonzero. copyFrom and copyTo reset the
 * target to zeros and then copy only positive values. Static factories build preset layouts, two
 * of which depend on PlatformInfo.isEnabled() at call time. A second set of accessors exposes the
 * same fields under the layout manager's names.
 */
package app.layout;

import codec.binary.AttributeMap;

public class LayoutBase extends AttributeMap {
    /**
     * Each pixel field has a fraction partner; the setters keep at most one of the two nonzero by
     * zeroing the partner.
     */
    private int leftPixels;
    private double leftFraction;
    private int topPixels;
    private double topFraction;
    private int rightPixels;
    private double rightFraction;
    private int bottomPixels;
    private double bottomFraction;
    private int widthPixels;
    private double widthFraction;
    private int heightPixels;
    private double heightFraction;
    private int padLeftPixels;
    private double padLeftFraction;
    private int padTopPixels;
    /**
     * Set here because the constructor zeroes every other numeric field except this one and order;
     * the value equals Java's default.
     */
    private double padTopFraction = 0.0;
    private Gravity anchor;
    private Orientation orientation;
    /**
     * Read by getOrder, getPriority and getPadding alike.
     */
    private int order;
    private LayoutMode placement;

    /**
     * Takes placement, orientation and anchor from base unconditionally. Every numeric field is
     * zeroed, and then only the values of base that are above zero are copied back. Zero and
     * negative amounts both end up as 0 here: a base with leftPixels -5 gives leftPixels 0, and an
     * order of -1 gives 0.
     */
    public void copyFrom(LayoutBase base) {
        setPlacement(base.getPlacement());
        setOrientation(base.getOrientation());
        setAnchor(base.getGravity());
        // Zeroing first means that a field which is zero or negative in base does not keep this
        // object's previous value.
        setPadTopPixels(0);
        setWidthPixels(0);
        setHeightPixels(0);
        setPadLeftPixels(0);
        setPadTopFraction(0.0);
        setWidthFraction(0.0);
        setHeightFraction(0.0);
        setPadLeftFraction(0.0);
        setBottomPixels(0);
        setLeftPixels(0);
        setTopPixels(0);
        setRightPixels(0);
        setBottomFraction(0.0);
        setLeftFraction(0.0);
        setTopFraction(0.0);
        setRightFraction(0.0);
        setOrder(0);
        // Pixel halves are copied before fraction halves. Because each setter clears its partner,
        // a fraction copied later would wipe a pixel value copied earlier. That cannot happen when
        // base was filled through these setters.
        if(base.getPadTopPixels() > 0) {
            setPadTopPixels(base.getPadTopPixels());
        }
        if(base.getWidthPixels() > 0) {
            setWidthPixels(base.getWidthPixels());
        }
        if(base.getHeightPixels() > 0) {
            setHeightPixels(base.getHeightPixels());
        }
        if(base.getPadLeftPixels() > 0) {
            setPadLeftPixels(base.getPadLeftPixels());
        }
        if(base.getPadTopFraction() > 0.0) {
            setPadTopFraction(base.getPadTopFraction());
        }
        if(base.getWidthFraction() > 0.0) {
            setWidthFraction(base.getWidthFraction());
        }
        if(base.getHeightFraction() > 0.0) {
            setHeightFraction(base.getHeightFraction());
        }
        if(base.getPadLeftFraction() > 0.0) {
            setPadLeftFraction(base.getPadLeftFraction());
        }
        if(base.getBottomPixels() > 0) {
            setBottomPixels(base.getBottomPixels());
        }
        if(base.getLeftPixels() > 0) {
            setLeftPixels(base.getLeftPixels());
        }
        if(base.getTopPixels() > 0) {
            setTopPixels(base.getTopPixels());
        }
        if(base.getRightPixels() > 0) {
            setRightPixels(base.getRightPixels());
        }
        if(base.getBottomFraction() > 0.0) {
            setBottomFraction(base.getBottomFraction());
        }
        if(base.getLeftFraction() > 0.0) {
            setLeftFraction(base.getLeftFraction());
        }
        if(base.getTopFraction() > 0.0) {
            setTopFraction(base.getTopFraction());
        }
        if(base.getRightFraction() > 0.0) {
            setRightFraction(base.getRightFraction());
        }
        if(base.getOrder() > 0) {
            setOrder(base.getOrder());
        }
    }

    /**
     * The same steps as copyFrom with this object as the source, so a.copyTo(b) leaves b as
     * b.copyFrom(a) would, including turning negative values into 0.
     */
    public void copyTo(LayoutBase base) {
        base.setPlacement(this.getPlacement());
        base.setOrientation(this.getOrientation());
        base.setAnchor(this.getGravity());
        base.setPadTopPixels(0);
        base.setWidthPixels(0);
        base.setHeightPixels(0);
        base.setPadLeftPixels(0);
        base.setPadTopFraction(0.0);
        base.setWidthFraction(0.0);
        base.setHeightFraction(0.0);
        base.setPadLeftFraction(0.0);
        base.setBottomPixels(0);
        base.setLeftPixels(0);
        base.setTopPixels(0);
        base.setRightPixels(0);
        base.setBottomFraction(0.0);
        base.setLeftFraction(0.0);
        base.setTopFraction(0.0);
        base.setRightFraction(0.0);
        base.setOrder(0);
        if(this.getPadTopPixels() > 0) {
            base.setPadTopPixels(this.getPadTopPixels());
        }
        if(this.getWidthPixels() > 0) {
            base.setWidthPixels(this.getWidthPixels());
        }
        if(this.getHeightPixels() > 0) {
            base.setHeightPixels(this.getHeightPixels());
        }
        if(this.getPadLeftPixels() > 0) {
            base.setPadLeftPixels(this.getPadLeftPixels());
        }
        if(this.getPadTopFraction() > 0.0) {
            base.setPadTopFraction(this.getPadTopFraction());
        }
        if(this.getWidthFraction() > 0.0) {
            base.setWidthFraction(this.getWidthFraction());
        }
        if(this.getHeightFraction() > 0.0) {
            base.setHeightFraction(this.getHeightFraction());
        }
        if(this.getPadLeftFraction() > 0.0) {
            base.setPadLeftFraction(this.getPadLeftFraction());
        }
        if(this.getBottomPixels() > 0) {
            base.setBottomPixels(this.getBottomPixels());
        }
        if(this.getLeftPixels() > 0) {
            base.setLeftPixels(this.getLeftPixels());
        }
        if(this.getTopPixels() > 0) {
            base.setTopPixels(this.getTopPixels());
        }
        if(this.getRightPixels() > 0) {
            base.setRightPixels(this.getRightPixels());
        }
        if(this.getBottomFraction() > 0.0) {
            base.setBottomFraction(this.getBottomFraction());
        }
        if(this.getLeftFraction() > 0.0) {
            base.setLeftFraction(this.getLeftFraction());
        }
        if(this.getTopFraction() > 0.0) {
            base.setTopFraction(this.getTopFraction());
        }
        if(this.getRightFraction() > 0.0) {
            base.setRightFraction(this.getRightFraction());
        }
        if(this.getOrder() > 0) {
            base.setOrder(this.getOrder());
        }
    }

    public Gravity getGravity() {
        return this.anchor;
    }

    public int getLeftPixels() {
        return this.leftPixels;
    }

    public double getLeftFraction() {
        return this.leftFraction;
    }

    public int getTopPixels() {
        return this.topPixels;
    }

    public double getTopFraction() {
        return this.topFraction;
    }

    public int getRightPixels() {
        return this.rightPixels;
    }

    public double getRightFraction() {
        return this.rightFraction;
    }

    public int getBottomPixels() {
        return this.bottomPixels;
    }

    public double getBottomFraction() {
        return this.bottomFraction;
    }

    /**
     * Reads the same field as getOrder and getPadding; setPriority and setOrder both write it.
     */
    public int getPriority() {
        return this.getOrder();
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    /**
     * Orientation is not set, so it stays Horizontal from the constructor. In the layout manager's
     * terms this is a cell 25% wide (width) and 25% high (padTop), with 10-pixel spacing on both
     * axes (height, padLeft), FloatLocal placement at the bottom right and padding 0.
     */
    public static LayoutBase createDefault() {
        LayoutBase toReturn = new LayoutBase();
        toReturn.setPlacement(LayoutMode.FloatLocal);
        toReturn.setAnchor(Gravity.BottomRight);
        toReturn.setHeightPixels(10);
        toReturn.setPadLeftPixels(10);
        toReturn.setPadTopFraction(0.25);
        toReturn.setWidthFraction(0.25);
        toReturn.setOrder(0);
        return toReturn;
    }

    public int getWidthPixels() {
        return this.widthPixels;
    }

    public double getWidthFraction() {
        return this.widthFraction;
    }

    public int getHeightPixels() {
        return this.heightPixels;
    }

    public double getHeightFraction() {
        return this.heightFraction;
    }

    public int getPadLeftPixels() {
        return this.padLeftPixels;
    }

    public double getPadLeftFraction() {
        return this.padLeftFraction;
    }

    public int getPadTopPixels() {
        return this.padTopPixels;
    }

    public double getPadTopFraction() {
        return this.padTopFraction;
    }

    /**
     * The result depends on PlatformInfo.isEnabled() at call time, so two calls can return
     * different layouts.
     */
    public static LayoutBase createAdaptive() {
        if(PlatformInfo.isEnabled()) {
            // The same 25% cell and 10-pixel Y spacing as createDefault, but with FloatRemote
            // placement, X spacing 0 (setHeightPixels(0) also clears heightFraction) and order 5,
            // which getPadding reports as 5.
            LayoutBase toReturn = new LayoutBase();
            toReturn.setPlacement(LayoutMode.FloatRemote);
            toReturn.setAnchor(Gravity.BottomRight);
            toReturn.setHeightPixels(0);
            toReturn.setPadLeftPixels(10);
            toReturn.setPadTopFraction(0.25);
            toReturn.setWidthFraction(0.25);
            toReturn.setOrder(5);
            return toReturn;
        }
        else {
            // Block anchored at Top whose left and bottom fractions are 2/3, so the block is
            // two-thirds wide and two-thirds high. Its offsets stay 0 from the constructor and its
            // padding is 0.
            LayoutBase toReturn = new LayoutBase();
            toReturn.setPlacement(LayoutMode.Block);
            toReturn.setAnchor(Gravity.Top);
            toReturn.setBottomFraction(0.666666666666667);
            toReturn.setLeftFraction(0.666666666666667);
            toReturn.setOrder(0);
            return toReturn;
        }
    }

    public int getOrder() {
        return this.order;
    }

    public LayoutMode getPlacement() {
        return this.placement;
    }

    /**
     * getDefaultAnchor, getLayoutPlacement, getHeightPixelsValue and getPadTopFractionValue return
     * the same fields as getGravity, getPlacement, getHeightPixels and getPadTopFraction.
     */
    public Gravity getDefaultAnchor() {
        return this.getGravity();
    }

    public LayoutMode getLayoutPlacement() {
        return this.getPlacement();
    }

    public int getHeightPixelsValue() {
        return this.getHeightPixels();
    }

    public double getPadTopFractionValue() {
        return this.getPadTopFraction();
    }

    /**
     * When PlatformInfo is enabled this is exactly createDefault. Otherwise it is a horizontal
     * Block anchored at the bottom with order 10.
     */
    public static LayoutBase createHorizontalBottom() {
        if(PlatformInfo.isEnabled()) {
            return LayoutBase.createDefault();
        }
        else {
            // Offsets of 10 pixels on both axes (top, right) and a block one-third wide and
            // one-third high (left and bottom fractions); the order of 10 is what getPadding
            // returns.
            LayoutBase toReturn = new LayoutBase();
            toReturn.setPlacement(LayoutMode.Block);
            toReturn.setOrientation(Orientation.Horizontal);
            toReturn.setAnchor(Gravity.Bottom);
            toReturn.setTopPixels(10);
            toReturn.setRightPixels(10);
            toReturn.setBottomFraction(0.333333333333333);
            toReturn.setLeftFraction(0.333333333333333);
            toReturn.setOrder(10);
            return toReturn;
        }
    }

    /**
     * The explicit zeros match Java defaults. A bare instance starts as FloatLocal, Horizontal and
     * BottomRight, and the factories override only what they need. Order is left at its default of
     * 0.
     */
    public LayoutBase() {
        this.widthFraction = 0.0;
        this.heightFraction = 0.0;
        this.padLeftFraction = 0.0;
        this.padTopPixels = 0;
        this.widthPixels = 0;
        this.heightPixels = 0;
        this.padLeftPixels = 0;
        this.bottomFraction = 0.0;
        this.leftFraction = 0.0;
        this.topFraction = 0.0;
        this.rightFraction = 0.0;
        this.bottomPixels = 0;
        this.leftPixels = 0;
        this.topPixels = 0;
        this.rightPixels = 0;
        this.setPlacement(LayoutMode.FloatLocal);
        this.setOrientation(Orientation.Horizontal);
        this.setAnchor(Gravity.BottomRight);
    }

    public void setAnchor(Gravity value) {
        this.anchor = value;
    }

    /**
     * Pixel setters store the value as given, negatives included, and clear the fraction half. For
     * example, setLeftFraction(0.5) followed by setLeftPixels(20) leaves leftPixels 20 and
     * leftFraction 0.
     */
    public void setLeftPixels(int value) {
        this.leftPixels = value;
        this.leftFraction = 0.0;
    }

    /**
     * Clamps into 0..1 before storing and then clears the pixel half: setLeftFraction(1.4) stores
     * 1.0 and sets leftPixels to 0. NaN fails both comparisons and is stored as it is. Every
     * fraction setter below follows this same pattern.
     */
    public void setLeftFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.leftFraction = value;
        this.leftPixels = 0;
    }

    public void setTopPixels(int value) {
        this.topPixels = value;
        this.topFraction = 0.0;
    }

    public void setTopFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.topFraction = value;
        this.topPixels = 0;
    }

    public void setRightPixels(int value) {
        this.rightPixels = value;
        this.rightFraction = 0.0;
    }

    public void setRightFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.rightFraction = value;
        this.rightPixels = 0;
    }

    public void setBottomPixels(int value) {
        this.bottomPixels = value;
        this.bottomFraction = 0.0;
    }

    public void setBottomFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.bottomFraction = value;
        this.bottomPixels = 0;
    }

    /**
     * Alias of setOrder.
     */
    public void setPriority(int value) {
        this.setOrder(value);
    }

    public void setOrientation(Orientation value) {
        this.orientation = value;
    }

    public void setWidthPixels(int value) {
        this.widthPixels = value;
        this.widthFraction = 0.0;
    }

    /**
     * Same clamp as the other fractions: -0.2 stores 0.0 and widthPixels becomes 0.
     */
    public void setWidthFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.widthFraction = value;
        this.widthPixels = 0;
    }

    public void setHeightPixels(int value) {
        this.heightPixels = value;
        this.heightFraction = 0.0;
    }

    public void setHeightFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.heightFraction = value;
        this.heightPixels = 0;
    }

    public void setPadLeftPixels(int value) {
        this.padLeftPixels = value;
        this.padLeftFraction = 0.0;
    }

    public void setPadLeftFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.padLeftFraction = value;
        this.padLeftPixels = 0;
    }

    public void setPadTopPixels(int value) {
        this.padTopPixels = value;
        this.padTopFraction = 0.0;
    }

    public void setPadTopFraction(double value) {
        if(value < 0.0) {
            value = 0.0;
        }
        if(value > 1.0) {
            value = 1.0;
        }
        this.padTopFraction = value;
        this.padTopPixels = 0;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void setPlacement(LayoutMode value) {
        this.placement = value;
    }

    /**
     * setAnchor2 and setPlacement2 simply forward to setAnchor and setPlacement.
     */
    public void setAnchor2(Gravity gravity) {
        this.setAnchor(gravity);
    }

    public void setPlacement2(LayoutMode mode) {
        this.setPlacement(mode);
    }

    /**
     * Sets X and Y spacing (height, padLeft) and X and Y offset (top, right) to one pixel amount,
     * clearing each one's fraction half. Width, padTop, left and bottom are left untouched.
     */
    public void setAllPixels(int pixels) {
        this.setHeightPixels(pixels);
        this.setPadLeftPixels(pixels);
        this.setTopPixels(pixels);
        this.setRightPixels(pixels);
    }

    /**
     * Sets cell height and width (padTop, width) and block height and width (bottom, left) to one
     * clamped fraction and clears their pixel halves; setAllFractions(2.0) stores 1.0 in all four.
     */
    public void setAllFractions(double fraction) {
        this.setPadTopFraction(fraction);
        this.setWidthFraction(fraction);
        this.setBottomFraction(fraction);
        this.setLeftFraction(fraction);
    }

    /**
     * The layout manager's names for the pairs above. The block's size is left (width) and bottom
     * (height) and its offset top (X) and right (Y); the cell's size is width and padTop, the
     * spacing height (X) and padLeft (Y); the padding is the order.
     */
    public int getFixedWidth() {
        return this.getLeftPixels();
    }

    public double getPercentWidth() {
        return this.getLeftFraction();
    }

    public int getFixedHeight() {
        return this.getBottomPixels();
    }

    public double getPercentHeight() {
        return this.getBottomFraction();
    }

    public int getFixedOffsetX() {
        return this.getTopPixels();
    }

    public double getPercentOffsetX() {
        return this.getTopFraction();
    }

    public int getFixedOffsetY() {
        return this.getRightPixels();
    }

    public double getPercentOffsetY() {
        return this.getRightFraction();
    }

    public int getCellWidth() {
        return this.getWidthPixels();
    }

    public double getPercentCellWidth() {
        return this.getWidthFraction();
    }

    public int getCellHeight() {
        return this.getPadTopPixels();
    }

    public double getPercentCellHeight() {
        return this.getPadTopFraction();
    }

    public int getSpacingX() {
        return this.getHeightPixels();
    }

    public double getPercentSpacingX() {
        return this.getHeightFraction();
    }

    public int getSpacingY() {
        return this.getPadLeftPixels();
    }

    public double getPercentSpacingY() {
        return this.getPadLeftFraction();
    }

    /**
     * The percent setters get their clamping and pixel clearing from the fraction setters they
     * call.
     */
    public void setPercentWidth(double value) {
        this.setLeftFraction(value);
    }

    public void setPercentHeight(double value) {
        this.setBottomFraction(value);
    }

    public void setPercentCellWidth(double value) {
        this.setWidthFraction(value);
    }

    public void setPercentCellHeight(double value) {
        this.setPadTopFraction(value);
    }

    /**
     * The same field as order and priority, so setOrder or setPriority changes the padding as
     * well.
     */
    public int getPadding() {
        return this.getOrder();
    }
}
