/*
 * Keeps one local control and a list of remote controls per peer ID, and computes the rectangles
 * those controls occupy inside a given width and height. Public add and remove calls check their
 * input and pass the work to the abstract bindControl together with a relay object. The
 * package-level methods, whose two Object parameters mirror the values passed there, update the
 * shared peer map under one lock, call the abstract onControlAdded or onControlRemoved hook, and
 * end in notifyUpdate, which runs prepareLayout and raises OnUpdated. layout picks a strategy from
 * the placement setting and splits the area into a main slot and sub slots with the shared grid
 * routine. It then mirrors every rect for the anchor and raises OnLayout.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.CompositeOps;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.ErrorLog;
import codec.binary.IntHolder;
import codec.binary.Log;
import codec.binary.MapUtil;
import net.oblerex.ExceptionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Sizes, offsets, spacing, padding, gravity, orientation and placement are read through the
 * inherited LayoutBase accessors, and some unset percent values are written back through them;
 * subclasses supply the hooks for control changes, layout preparation and binding.
 */
public abstract class BaseLayoutManager extends LayoutBase {
   /**
    * Corner that layout mirrors all rects toward; the constructor sets TopLeft, which leaves rects
    * unchanged.
    */
   private Anchor anchor;
   private Object localControl;
   /**
    * Maps each peer ID to an array of its controls, newest first; a peer with no controls has no
    * entry. It is read and written only while holding lock.
    */
   private HashMap peerControls = new HashMap();
   private Callback2 onLayoutListener;
   private Callback2 onUpdatedListener;
   private Callback2 exceptionListener;
   /**
    * Monitor for peerControls and batching. Java monitors are reentrant, so the batch methods can
    * hold it and still call storeRemoteControl or removeRemoteControl, which lock it again.
    */
   private Object lock = new Object();
   /**
    * While true, storeRemoteControl and removeRemoteControl skip their own notifyUpdate, so a
    * batch raises a single update.
    */
   private boolean batching = false;

   public BaseLayoutManager() {
      // Null makes the other constructor fall back to LayoutBase.createDefault().
      this((LayoutBase)null);
   }

   public BaseLayoutManager(LayoutBase layout) {
      if (layout == null) {
         layout = LayoutBase.createDefault();
      }

      // The source layout's settings are applied through copyTo before the anchor is set.
      layout.copyTo(this);
      this.setAnchor(Anchor.TopLeft);
   }

   protected void setAnchor(Anchor value) {
      this.anchor = value;
   }

   public Callback2 addExceptionListener(Callback2 value) {
      // CompositeOps.merge combines the existing listener with the new one; the argument itself is
      // returned, and it is the value to pass to removeExceptionListener later.
      this.exceptionListener = (Callback2)CompositeOps.merge(this.exceptionListener, value);
      return value;
   }

   /**
    * Returns false only for a null peer ID or control; once both are present it returns true even
    * when bindControl throws, because that exception is only logged.
    */
   public boolean addRemoteVideoControl(String peerId, Object control) {
      if (peerId == null) {
         Log.error("Could not add remote video control. The peer ID cannot be null.");
         return false;
      } else if (control == null) {
         Log.error("Could not add remote video control. The remote video control cannot be null.");
         return false;
      } else {
         try {
            // Nothing is stored here directly; the peer map changes only when storeRemoteControl
            // or addRemoteControls runs.
            this.bindControl(new FirstEventRelay(this, this), peerId, control);
         } catch (Exception ex) {
            Log.error("Could not add remote video control.", ex);
         }

         return true;
      }
   }

   public boolean addRemoteVideoControls(String[] peerIds, Object[] controls) {
      if (peerIds == null) {
         Log.error("Could not add remote video controls. The peer IDs cannot be null.");
         return false;
      } else if (controls == null) {
         Log.error("Could not add remote video controls. The remote video controls cannot be null.");
         return false;
      } else if (ByteArrays.length(peerIds) != ByteArrays.length(controls)) {
         Log.error("Could not add remote video controls. The number of peer IDs and remote video controls must match.");
         return false;
      } else {
         try {
            this.bindControl(new SecondEventRelay(this, this), peerIds, controls);
         } catch (Exception ex) {
            Log.error("Could not add remote video controls.", ex);
         }

         return true;
      }
   }

   /**
    * Stores each peerIds[i] with controls[i] as one batch under lock, so OnUpdated fires once
    * instead of once per control. The loop runs over the ID array, so the control array must be at
    * least as long.
    */
   void addRemoteControls(Object peerIdsValue, Object controlsValue) {
      String[] peerIds = (String[])peerIdsValue;
      Object[] controls = (Object[])controlsValue;
      synchronized (this.lock) {
         // Suppress per-control updates and notify once at the end.
         this.batching = true;
         try {
            for (int i = 0; i < ByteArrays.length(peerIds); ++i) {
               this.storeRemoteControl(peerIds[i], controls[i]);
            }
         } finally {
            // Because the flag is cleared and the update raised in finally, a store that throws
            // midway does not leave later single adds silenced.
            this.batching = false;
            this.notifyUpdate();
         }
      }
   }

   /**
    * Puts the new control in front of any earlier ones for that peer. Adding A and then B for peer
    * p leaves [B, A], so getRemoteControl returns B and removeRemoteVideoControl picks A.
    */
   void storeRemoteControl(Object peerIdValue, Object control) {
      String peerId = (String)peerIdValue;
      synchronized (this.lock) {
         ArrayList list = new ArrayList();
         list.add(control);
         Object[] controls = this.getControlsForPeer(peerId);
         if (controls != null) {
            CollectionUtils.addAll(list, controls);
         }
         // The hook runs inside the lock and before the entry is replaced, so a call to
         // getControlsForPeer from the hook would still see the old array.
         this.onControlAdded(control);
         // A new array replaces the entry; arrays handed out earlier are not modified here.
         MapUtil.asMap(this.peerControls).put(peerId, list.toArray(new Object[0]));
         if (!this.batching) {
            this.notifyUpdate();
         }
      }
   }

   /**
    * Sizes and places the main rect for Block placement. A dimension with neither a fixed nor a
    * percent value gets a 0.25 percent default written back to the settings, so the default
    * persists for later calls. A positive fixed value wins; otherwise the percent of the area is
    * truncated. Example: 800 x 600 with defaults and Center gravity gives w 200, h 150, x =
    * halve(600) = 300 and y = halve(450) = 225. The offsets go out through the holders and are not
    * added to x or y.
    */
   private Rect computeRect(int width, int height, IntHolder offsetX, IntHolder offsetY) {
      if (super.getFixedWidth() == 0 && super.getPercentWidth() == 0.0) {
         super.setPercentWidth(0.25D);
      }

      if (super.getFixedHeight() == 0 && super.getPercentHeight() == 0.0) {
         super.setPercentHeight(0.25D);
      }

      int w = super.getFixedWidth() > 0 ? super.getFixedWidth() : (int)((double)width * super.getPercentWidth());
      int h = super.getFixedHeight() > 0 ? super.getFixedHeight() : (int)((double)height * super.getPercentHeight());
      offsetX.setValue(super.getFixedOffsetX() > 0 ? super.getFixedOffsetX() : (int)((double)width * super.getPercentOffsetX()));
      offsetY.setValue(super.getFixedOffsetY() > 0 ? super.getFixedOffsetY() : (int)((double)height * super.getPercentOffsetY()));
      int x = 0;
      Gravity horizontalGravity = super.getGravity();
      // Top, Center and Bottom center the rect horizontally, and the right-hand gravities push it
      // to the right edge. Any other value, including the left-hand ones and null, keeps x at 0.
      if (horizontalGravity == Gravity.Top || horizontalGravity == Gravity.Center || horizontalGravity == Gravity.Bottom) {
         x = halve(width - w);
      } else if (horizontalGravity == Gravity.TopRight || horizontalGravity == Gravity.Right || horizontalGravity == Gravity.BottomRight) {
         x = width - w;
      }

      int y = 0;
      Gravity verticalGravity = super.getGravity();
      // Vertical counterpart: Left, Center and Right center the rect, the bottom gravities push it
      // to the bottom edge, and the rest keep y at 0.
      if (verticalGravity == Gravity.Left || verticalGravity == Gravity.Center || verticalGravity == Gravity.Right) {
         y = halve(height - h);
      } else if (verticalGravity == Gravity.BottomLeft || verticalGravity == Gravity.Bottom || verticalGravity == Gravity.BottomRight) {
         y = height - h;
      }

      return new Rect(x, y, w, h);
   }

   public abstract void onControlAdded(Object control);

   public abstract void prepareLayout();

   private Rect makeRect(int width, int height) {
      return new Rect(0, 0, width, height);
   }

   /**
    * Reuses the strip logic, so the FloatLocal main rect gets the same cell size, spacing and
    * gravity placement as a one-cell FloatRemote strip.
    */
   private Rect layoutSingle(int width, int height) {
      return this.layoutRects(width, height, 1)[0];
   }

   /**
    * Builds a strip of count cells for FloatRemote. Cell size defaults to 0.25 of the area when
    * unset, and the strip grows along the orientation up to the full area before layoutGrid splits
    * it. Example: 800 x 600, three cells, Horizontal, defaults: cells are 200 x 150 and the strip
    * is min(800, 600) = 600 wide and 150 high. With BottomRight gravity and spacing 10, it moves
    * by x 800 - 600 - 10 = 190 and y 600 - 150 - 10 = 440.
    */
   private Rect[] layoutRects(int width, int height, int count) {
      if (super.getCellWidth() == 0 && super.getPercentCellWidth() == 0.0) {
         super.setPercentCellWidth(0.25D);
      }

      if (super.getCellHeight() == 0 && super.getPercentCellHeight() == 0.0) {
         super.setPercentCellHeight(0.25D);
      }

      int cellWidth = super.getCellWidth() > 0 ? super.getCellWidth() : (int)((double)width * super.getPercentCellWidth());
      int cellHeight = super.getCellHeight() > 0 ? super.getCellHeight() : (int)((double)height * super.getPercentCellHeight());
      int spacingX = super.getSpacingX() > 0 ? super.getSpacingX() : (int)((double)width * super.getPercentSpacingX());
      int spacingY = super.getSpacingY() > 0 ? super.getSpacingY() : (int)((double)height * super.getPercentSpacingY());
      if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Horizontal)) {
         cellWidth = Bounds.min(width, cellWidth * count);
      } else {
         cellHeight = Bounds.min(height, cellHeight * count);
      }

      // The grid is built at the origin and then moved, so every rect gets the same shift for the
      // chosen gravity.
      Rect[] rects = this.layoutGrid(cellWidth, cellHeight, count, 0, 0);
      Gravity verticalGravity = super.getGravity();
      // Top gravities keep spacingY from the top edge, middle ones center the strip, and bottom
      // ones keep spacingY from the bottom edge; any other value leaves y unchanged.
      if (verticalGravity == Gravity.TopLeft || verticalGravity == Gravity.Top || verticalGravity == Gravity.TopRight) {
         for (Rect rect : rects) {
            rect.setY(rect.getY() + spacingY);
         }
      } else if (verticalGravity == Gravity.Left || verticalGravity == Gravity.Center || verticalGravity == Gravity.Right) {
         for (Rect rect : rects) {
            rect.setY(rect.getY() + halve(height - cellHeight));
         }
      } else if (verticalGravity == Gravity.BottomLeft || verticalGravity == Gravity.Bottom || verticalGravity == Gravity.BottomRight) {
         for (Rect rect : rects) {
            rect.setY(rect.getY() + (height - cellHeight - spacingY));
         }
      }

      Gravity horizontalGravity = super.getGravity();
      // The same three cases along X, using spacingX and the strip width.
      if (horizontalGravity == Gravity.TopLeft || horizontalGravity == Gravity.Left || horizontalGravity == Gravity.BottomLeft) {
         for (Rect rect : rects) {
            rect.setX(rect.getX() + spacingX);
         }
      } else if (horizontalGravity == Gravity.Top || horizontalGravity == Gravity.Center || horizontalGravity == Gravity.Bottom) {
         for (Rect rect : rects) {
            rect.setX(rect.getX() + halve(width - cellWidth));
         }
      } else if (horizontalGravity == Gravity.TopRight || horizontalGravity == Gravity.Right || horizontalGravity == Gravity.BottomRight) {
         for (Rect rect : rects) {
            rect.setX(rect.getX() + (width - cellWidth - spacingX));
         }
      }

      return rects;
   }

   /**
    * Turns a padded cell into its visible rect by moving it back half the padding and shrinking it
    * by the full padding. Example: width 400, padding 10, two columns: computeGrid sees 410 and
    * cells of 205, giving rects at x 0 and 205, each 195 wide, so the second ends exactly at 400
    * with a 10-pixel gap between them.
    */
   private Rect makeInsetRect(int x, int y, int width, int height) {
      int padding = halve(super.getPadding());
      x -= padding;
      y -= padding;
      width -= super.getPadding();
      height -= super.getPadding();
      return new Rect(x, y, width, height);
   }

   /**
    * Splits a width x height box at (x, y) into count cells using the shape from computeGrid.
    * Horizontal orientation fills rows left to right and then moves down; any other orientation
    * fills columns top to bottom and then moves right. Rects come back in fill order, which the
    * index pickers in layoutAnchored rely on.
    */
   private Rect[] layoutGrid(int width, int height, int count, int x, int y) {
      ArrayList rects_ = new ArrayList();
      // Padding is added to the box before the grid is chosen because makeInsetRect takes it back
      // off each cell.
      GridSize gs = computeGrid(width + super.getPadding(), height + super.getPadding(), count);
      int columns = gs.getColumns();
      int rows = gs.getRows();
      int cellWidth = gs.getCellWidth();
      int cellHeight = gs.getCellHeight();
      int padding = halve(super.getPadding());
      if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Horizontal)) {
         int items = 0;
         int rowY = y + padding;
         // Leftover pixels are spread one by one over the first rows and columns.
         int remainderHeight = height - rows * cellHeight + super.getPadding();

         for (int i = 0; i < rows; ++i) {
            // Example: height 301, padding 0, two rows: cellHeight is 150 and the remainder is 1,
            // so row 0 is 151 high and row 1 is 150.
            int rowExtra = i < remainderHeight ? 1 : 0;
            int rowCapacity = columns;
            // The last row takes only the items not yet placed. For example, 5 items in 3 columns
            // and 2 rows leave 2 for it.
            if (i == rows - 1) {
               rowCapacity = count - items;
            }

            int cellX = x + padding;
            // With more than one row, the leftover items are laid out as a fresh grid starting at
            // this row's top, so they are sized to the remaining area instead of a full row's cell
            // width; a single row is filled directly.
            if (i == rows - 1 && rows > 1) {
               int rowWidth = cellX - padding;
               int rowHeight = rowY - padding;
               CollectionUtils.addAll(rects_, this.layoutGrid(x + width, y + height - rowHeight, rowCapacity, rowWidth, rowHeight));
            } else {
               int remainderWidth = width - rowCapacity * cellWidth + super.getPadding();
               int j = 0;

               while (j < rowCapacity) {
                  int colExtra = j < remainderWidth ? 1 : 0;
                  rects_.add(this.makeInsetRect(cellX, rowY, cellWidth + colExtra, cellHeight + rowExtra));
                  cellX += cellWidth + colExtra;
                  ++j;
                  ++items;
               }
            }

            // Advancing by the actual row height keeps rows stacked without gaps or overlap after
            // the extra pixels are handed out.
            rowY += cellHeight + rowExtra;
         }
      } else {
         // Column-first mirror of the branch above: each column holds up to rows cells, the last
         // column takes what is left, and spare pixels go to the first columns and rows.
         int items = 0;
         int columnX = x + padding;
         int remainderWidth = width - columns * cellWidth + super.getPadding();

         for (int i = 0; i < columns; ++i) {
            int colExtra = i < remainderWidth ? 1 : 0;
            int columnCapacity = rows;
            if (i == columns - 1) {
               columnCapacity = count - items;
            }

            int cellY = y + padding;
            // The last of several columns is laid out again over the width left to the right of
            // the earlier columns.
            if (i == columns - 1 && columns > 1) {
               int columnWidth = columnX - padding;
               CollectionUtils.addAll(rects_, this.layoutGrid(x + width - columnWidth, y + height, columnCapacity, columnWidth, cellY - padding));
            } else {
               int remainderHeight = height - columnCapacity * cellHeight + super.getPadding();
               int j = 0;

               while (j < columnCapacity) {
                  int rowExtra = j < remainderHeight ? 1 : 0;
                  rects_.add(this.makeInsetRect(columnX, cellY, cellWidth + colExtra, cellHeight + rowExtra));
                  cellY += cellHeight + rowExtra;
                  ++j;
                  ++items;
               }
            }

            columnX += cellWidth + colExtra;
         }
      }

      return (Rect[])rects_.toArray(new Rect[0]);
   }

   /**
    * Tries every column count from count down to 1; for each, the rows are ceil(count / columns),
    * and the score is the smaller of width/columns and height/rows. Ties go to the later, smaller
    * column count because of the >= test. Example: width 400, height 300, count 4: 4 columns give
    * 1 row, score min(100, 300) = 100; 3 columns give 2 rows, score 133; 2 columns give 2 rows,
    * score min(200, 150) = 150; 1 column gives 4 rows, score min(400, 75) = 75, so 2 wins.
    */
   private static GridSize computeGrid(int width, int height, int count) {
      double bestRows = 1.0D;
      double bestColumns = 1.0D;
      double bestScore = 0.0D;
      double row = (double)count;

      // Pick the column count that gives the largest cells.
      for(; row >= 1.0D; --row) {
         double col = Bounds.ceil((double)count / row);
         double widthScore = (double)width / row;
         double heightScore = (double)height / col;
         double score = widthScore < heightScore ? widthScore : heightScore;
         if (score >= bestScore) {
            bestScore = score;
            bestColumns = row;
            bestRows = col;
         }
      }

      // Cell sizes are floored; the pixels lost here are the ones layoutGrid hands back one at a
      // time. With a count of 0 or less the loop never runs, and the box stays a single 1 x 1
      // grid.
      int cellWidth = (int)Bounds.floor((double)width / bestColumns);
      int cellHeight = (int)Bounds.floor((double)height / bestRows);
      return new GridSize((int)bestColumns, (int)bestRows, cellWidth, cellHeight);
   }

   /**
    * Floors instead of truncating, so negative inputs round down: halve(-5) is -3, where -5 / 2
    * would give -2. This matters for differences that go below zero, such as width - w when a
    * fixed size exceeds the area.
    */
   private static int halve(int value) {
      return (int)Bounds.floor((double)value / 2.0D);
   }

   /**
    * Runs the subclass's prepareLayout first, then raises OnUpdated with this manager as host.
    * Unlike OnLayout in layout, a listener exception is not caught here, and when the store or
    * remove methods call this, it runs while lock is held.
    */
   public void notifyUpdate() {
      this.prepareLayout();
      Callback2 listener = this.getOnUpdated();
      if (listener != null) {
         LayoutChangedEvent evt = new LayoutChangedEvent();
         evt.setHost(this);
         listener.invoke(evt);
      }

   }

   /**
    * Block placement: the main rect from computeRect takes a band of the area, and the remote
    * cells fill what is left. The offsets count toward the space the main rect uses but are not
    * added to its position.
    */
   private LayoutResult layoutBlock(int width, int height, int count) {
      IntHolder offsetX = new IntHolder(0);
      IntHolder offsetY = new IntHolder(0);
      Rect mainRect = this.computeRect(width, height, offsetX, offsetY);
      int x = offsetX.getValue();
      int y = offsetY.getValue();
      ArrayList childRects_ = new ArrayList();
      if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Center)) {
         // The remote controls are split into two groups, one on each side of the main rect.
         int firstCount = halve(count);
         int secondCount = count - firstCount;
         int secondX = 0;
         int secondY = 0;
         // Vertical puts the two groups left and right of the main rect; any other orientation
         // puts them above and below it. Example: width 800, main width 200, offset 0: each side
         // gets halve(600) = 300 and the second group starts at x 500; count 3 puts 1 cell on the
         // first side and 2 on the second.
         if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Vertical)) {
            int usedWidth = mainRect.getWidth() + x + x;
            width = halve(width - usedWidth);
            secondX = width + usedWidth;
         } else {
            int usedHeight = mainRect.getHeight() + y + y;
            height = halve(height - usedHeight);
            secondY = height + usedHeight;
         }

         // With count 1, halve gives 0 for the first group, so a grid is built only for a positive
         // count.
         if (firstCount > 0) {
            CollectionUtils.addAll(childRects_, this.layoutGrid(width, height, firstCount, 0, 0));
         }

         if (secondCount > 0) {
            CollectionUtils.addAll(childRects_, this.layoutGrid(width, height, secondCount, secondX, secondY));
         }
      } else {
         int gridX = 0;
         int gridY = 0;
         int usedWidth = mainRect.getWidth() + x;
         int usedHeight = mainRect.getHeight() + y;
         // Top and Bottom put the grid below or above the main rect, and Left and Right put it
         // beside the rect. For the corner gravities the orientation decides: the grid starts
         // after the main rect when the rect sits at the left (Vertical) or top (otherwise), and
         // at 0 when it sits at the other side.
         if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Top)) {
            gridY = usedHeight;
            height -= usedHeight;
         } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Bottom)) {
            height -= usedHeight;
         } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Left)) {
            gridX = usedWidth;
            width -= usedWidth;
         } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Right)) {
            width -= usedWidth;
         } else if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Vertical)) {
            if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.TopLeft) || Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.BottomLeft)) {
               gridX = usedWidth;
            }

            width -= usedWidth;
         } else {
            if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.TopLeft) || Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.TopRight)) {
               gridY = usedHeight;
            }

            height -= usedHeight;
         }

         CollectionUtils.addAll(childRects_, this.layoutGrid(width, height, count, gridX, gridY));
      }

      LayoutResult result = new LayoutResult();
      result.setMainSlot(mainRect);
      result.setSubSlots((Rect[])childRects_.toArray(new Rect[0]));
      return result;
   }

   /**
    * Indices, in array order, of the rects whose Y equals the largest Y, i.e. the bottom row. The
    * first pass counts them so the result array has the exact size.
    */
   private int[] bottomIndices(Rect[] rects) {
      int y = maxLeft(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == y) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == y) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   /**
    * Indices of the rects that share the X closestTop finds nearest the middle of the X range,
    * i.e. the middle column.
    */
   private int[] centerColumnIndices(Rect[] rects) {
      int centerX = closestTop(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == centerX) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == centerX) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   /**
    * Same selection on Y through closestLeft, giving the middle row.
    */
   private int[] centerRowIndices(Rect[] rects) {
      int centerY = closestLeft(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == centerY) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == centerY) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   /**
    * FloatLocal: the main slot is one cell placed like a one-cell strip, while the remote cells
    * form a grid over the whole area, so the two can overlap.
    */
   private LayoutResult layoutFloatLocal(int width, int height, int count) {
      LayoutResult result = new LayoutResult();
      result.setMainSlot(this.layoutSingle(width, height));
      result.setSubSlots(this.layoutGrid(width, height, count, 0, 0));
      return result;
   }

   /**
    * FloatRemote: the main slot is the full area, and the remote cells form a gravity-placed strip
    * on top of it.
    */
   private LayoutResult layoutFloatRemote(int width, int height, int count) {
      LayoutResult result = new LayoutResult();
      result.setMainSlot(this.makeRect(width, height));
      result.setSubSlots(this.layoutRects(width, height, count));
      return result;
   }

   /**
    * Lays out count + 1 cells in one grid, picks one as the main slot from the gravity, and keeps
    * the rest, in order, as sub slots; a gravity not listed leaves index 0. Example: Horizontal,
    * count 2 in 900 x 300 gives three cells in one row, and Top picks indices[halve(3)] =
    * indices[1], the middle cell.
    */
   private LayoutResult layoutAnchored(int width, int height, int count) {
      // One extra cell is laid out; the one matching the gravity becomes the main rect.
      Rect[] rects = this.layoutGrid(width, height, count + 1, 0, 0);
      int mainIndex = 0;
      int[] indices;
      if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.TopLeft)) {
         mainIndex = 0;
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Top)) {
         // When the number of candidates is even, halve picks the one right of center: four cells
         // in the top row give indices[2].
         indices = this.leftIndices(rects);
         mainIndex = indices[halve(ByteArrays.length(indices))];
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.TopRight)) {
         if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Horizontal)) {
            indices = this.leftIndices(rects);
            mainIndex = indices[ByteArrays.length(indices) - 1];
         } else {
            // Vertical fills each column top to bottom, so index [0] of the rightmost column is
            // its topmost rect.
            mainIndex = this.maxTopIndices(rects)[0];
         }
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Left)) {
         indices = this.topIndices(rects);
         mainIndex = indices[halve(ByteArrays.length(indices))];
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Center)) {
         if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Horizontal)) {
            indices = this.centerRowIndices(rects);
            mainIndex = indices[halve(ByteArrays.length(indices))];
         } else {
            indices = this.centerColumnIndices(rects);
            mainIndex = indices[halve(ByteArrays.length(indices))];
         }
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Right)) {
         indices = this.maxTopIndices(rects);
         mainIndex = indices[halve(ByteArrays.length(indices))];
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.BottomLeft)) {
         if (Asn1Cast.equalsNullSafe(super.getOrientation(), Orientation.Horizontal)) {
            // Horizontal takes the first cell of the bottom row; Vertical takes the last cell of
            // the leftmost column, which is its lowest.
            mainIndex = this.bottomIndices(rects)[0];
         } else {
            indices = this.topIndices(rects);
            mainIndex = indices[ByteArrays.length(indices) - 1];
         }
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.Bottom)) {
         indices = this.bottomIndices(rects);
         mainIndex = indices[halve(ByteArrays.length(indices))];
      } else if (Asn1Cast.equalsNullSafe(super.getGravity(), Gravity.BottomRight)) {
         // The last rect in fill order closes the last row or column at the far corner.
         mainIndex = ByteArrays.length(rects) - 1;
      }

      LayoutResult result = new LayoutResult();
      result.setMainSlot(rects[mainIndex]);
      // withoutIndex keeps the other rects in order: removing index 2 from five rects joins slices
      // [0, 1] and [3, 4].
      result.setSubSlots(withoutIndex(rects, mainIndex));
      return result;
   }

   /**
    * Negative sizes are clamped to 0, and count 0 gives the whole area as the main slot without
    * setting sub slots. Otherwise the placement picks the strategy; any placement other than
    * FloatLocal, FloatRemote and Block, including null, uses the anchored grid. OnLayout then
    * receives the result, the clamped size and the count.
    */
   public LayoutResult layout(int width, int height, int count) {
      if (width < 0) {
         width = 0;
      }

      if (height < 0) {
         height = 0;
      }

      LayoutResult result = new LayoutResult();
      if (count == 0) {
         result = singleCell(width, height);
      } else if (Asn1Cast.equalsNullSafe(super.getPlacement(), LayoutMode.FloatLocal)) {
         result = this.layoutFloatLocal(width, height, count);
      } else if (Asn1Cast.equalsNullSafe(super.getPlacement(), LayoutMode.FloatRemote)) {
         result = this.layoutFloatRemote(width, height, count);
      } else if (Asn1Cast.equalsNullSafe(super.getPlacement(), LayoutMode.Block)) {
         result = this.layoutBlock(width, height, count);
      } else {
         result = this.layoutAnchored(width, height, count);
      }

      // Mirroring comes after the strategy, so every strategy works in top-left coordinates and
      // only alignRect deals with the anchor.
      alignRect(result.getMainSlot(), this.getAnchor(), width, height);
      Rect[] childRects = result.getSubSlots();

      for (Rect childRect : childRects) {
         alignRect(childRect, this.getAnchor(), width, height);
      }

      Callback2 listener = this.getOnLayout();
      if (listener != null) {
         try {
            LayoutEvent evt = new LayoutEvent();
            evt.setLayout(result);
            evt.setWidth(width);
            evt.setHeight(height);
            evt.setIndex(count);
            evt.setHost(this);
            listener.invoke(evt);
         } catch (Exception ex) {
            // An OnLayout exception goes to the exception listeners first and is reported to
            // ErrorLog only when none marks it handled; the result is returned either way.
            if (!this.notifyException(ex)) {
               ErrorLog.report(ex, "BaseLayoutManager -> OnLayout");
            }
         }
      }

      return result;
   }

   public Anchor getAnchor() {
      return this.anchor;
   }

   private int[] topIndices(Rect[] rects) {
      int x = minTop(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == x) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == x) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   public Object getLocalControl() {
      return this.localControl;
   }

   /**
    * Index 0 is the most recently stored control because storeRemoteControl prepends. Stored
    * arrays are never empty, since removeRemoteControl drops the entry instead.
    */
   private Object getFirstControl(String peerId) {
      Object[] controls = this.getControlsForPeer(peerId);
      if (controls == null) {
         return null;
      } else {
         return controls[0];
      }
   }

   /**
    * The last element is the earliest stored control still present.
    */
   private Object getLastControl(String peerId) {
      Object[] controls = this.getControlsForPeer(peerId);
      if (controls == null) {
         return null;
      } else {
         int n = ByteArrays.length(controls);
         Object control = controls[n - 1];
         return control;
      }
   }

   public Callback2 getOnLayout() {
      return this.onLayoutListener;
   }

   public Callback2 getOnUpdated() {
      return this.onUpdatedListener;
   }

   /**
    * Copies the keys while holding lock, so the returned array does not change with later adds or
    * removes.
    */
   public String[] getPeerIds() {
      ArrayList peers = new ArrayList();
      synchronized (this.lock) {
         for (String peerId : (Set<String>)MapUtil.keySet(this.peerControls)) {
            peers.add(peerId);
         }
      }
      return (String[])peers.toArray(new String[0]);
   }

   /**
    * A null ID raises a checked Exception, which sneakyThrow passes on without a throws clause; an
    * unknown peer gives null.
    */
   public Object getRemoteControl(String peerId) {
      try {
         if (peerId == null) {
            throw new Exception("Could not get remote video control. The peer ID cannot be null.");
         }
         return this.getFirstControl(peerId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public Object[] getRemoteControls() {
      return this.getRemoteControlsFor(this.getPeerIds());
   }

   /**
    * Returns one entry per given ID in the same order, with null for peers that have no controls.
    * Holding lock across the loop takes the whole answer from one state of the map.
    */
   public Object[] getRemoteControlsFor(String[] peers) {
      try {
         if (peers == null) {
            throw new Exception("Could not get remote video controls. The peer IDs cannot be null.");
         }
         ArrayList controls = new ArrayList();
         synchronized (this.lock) {
            for (String peerId : peers) {
               controls.add(this.getRemoteControl(peerId));
            }
         }
         return controls.toArray(new Object[0]);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * MapUtil.getInto reports whether the key exists and fills the holder; a missing peer gives
    * null instead of whatever the holder contains.
    */
   private Object[] getControlsForPeer(String peerId) {
      try {
         if (peerId == null) {
            throw new Exception("The peer ID cannot be null.");
         }
         Object empty = null;
         Object[] controls;
         synchronized (this.lock) {
            DecodeCallback holder = new DecodeCallback(empty);
            boolean ok = MapUtil.getInto(this.peerControls, peerId, holder);
            controls = (Object[])holder.getValue();
            if (!ok) {
               controls = null;
            }
         }
         return controls;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Indices of the rects in the rightmost column (largest X).
    */
   private int[] maxTopIndices(Rect[] rects) {
      int x = maxTopValue(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == x) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getX() == x) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   /**
    * The count 0 case: the main slot covers the whole area at the origin, and sub slots stay as
    * LayoutResult creates them.
    */
   private static LayoutResult singleCell(int width, int height) {
      LayoutResult result = new LayoutResult();
      result.setMainSlot(new Rect(0, 0, width, height));
      return result;
   }

   /**
    * Indices of the rects in the top row (smallest Y).
    */
   private int[] leftIndices(Rect[] rects) {
      int y = minLeft(rects);
      int count = 0;

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == y) {
            ++count;
         }
      }

      int next = 0;
      int[] indices = new int[count];

      for(int i = 0; i < ByteArrays.length(rects); ++i) {
         if (rects[i].getY() == y) {
            indices[next++] = i;
         }
      }

      return indices;
   }

   private static int maxTopValue(Rect[] rects) {
      if (ByteArrays.length(rects) == 0) {
         Rect rect = rects[0];
         return rect.getX();
      } else {
         int maxTop = rects[0].getX();

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            if (rect.getX() > maxTop) {
               maxTop = rect.getX();
            }
         }

         return maxTop;
      }
   }

   /**
    * Returns the X of the rect nearest the midpoint of the X range, and ties keep the earlier
    * rect. Example: Xs 0, 200 and 400 give middle 200 and return 200; Xs 0 and 300 give middle
    * 150, both 150 away, so the one that comes first wins.
    */
   private static int closestTop(Rect[] rects) {
      int min = minTop(rects);
      int max = maxTopValue(rects);
      if (min == max) {
         return min;
      } else {
         int middle = halve(min + max);
         int closest = rects[0].getX();
         int closestDelta = Bounds.abs(middle - closest);

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            int delta = Bounds.abs(middle - rect.getX());
            if (delta < closestDelta) {
               closest = rect.getX();
               closestDelta = delta;
            }
         }

         return closest;
      }
   }

   private static int minTop(Rect[] rects) {
      if (ByteArrays.length(rects) == 0) {
         Rect rect = rects[0];
         return rect.getX();
      } else {
         int minTop = rects[0].getX();

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            if (rect.getX() < minTop) {
               minTop = rect.getX();
            }
         }

         return minTop;
      }
   }

   private static int maxLeft(Rect[] rects) {
      if (ByteArrays.length(rects) == 0) {
         Rect rect = rects[0];
         return rect.getY();
      } else {
         int maxLeft = rects[0].getY();

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            if (rect.getY() > maxLeft) {
               maxLeft = rect.getY();
            }
         }

         return maxLeft;
      }
   }

   /**
    * Y counterpart of closestTop, used to find the middle row.
    */
   private static int closestLeft(Rect[] rects) {
      int min = minLeft(rects);
      int max = maxLeft(rects);
      if (min == max) {
         return min;
      } else {
         int middle = halve(min + max);
         int closest = rects[0].getY();
         int closestDelta = Bounds.abs(middle - closest);

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            int delta = Bounds.abs(middle - rect.getY());
            if (delta < closestDelta) {
               closest = rect.getY();
               closestDelta = delta;
            }
         }

         return closest;
      }
   }

   private static int minLeft(Rect[] rects) {
      if (ByteArrays.length(rects) == 0) {
         Rect rect = rects[0];
         return rect.getY();
      } else {
         int minLeft = rects[0].getY();

         for(int i = 1; i < ByteArrays.length(rects); ++i) {
            Rect rect = rects[i];
            if (rect.getY() < minLeft) {
               minLeft = rect.getY();
            }
         }

         return minLeft;
      }
   }

   /**
    * Copies a and then b into one new array; neither input is changed.
    */
   private static Rect[] concatRects(Rect[] a, Rect[] b) {
      int na = ByteArrays.length(a);
      int nb = ByteArrays.length(b);
      Rect[] rects = new Rect[na + nb];

      int i;
      for(i = 0; i < na; ++i) {
         rects[i] = a[i];
      }

      for(i = 0; i < nb; ++i) {
         rects[i + na] = b[i];
      }

      return rects;
   }

   /**
    * Returns whether a listener marked the event handled. A listener that throws is reported to
    * ErrorLog, but any handled flag it set before throwing is still read.
    */
   private boolean notifyException(Exception ex) {
      Callback2 listener = this.exceptionListener;
      if (listener != null) {
         ExceptionEvent evt = new ExceptionEvent();
         evt.setException(ex);

         try {
            listener.invoke(evt);
         } catch (Exception listenerEx) {
            ErrorLog.report(listenerEx, "BaseLayoutManager -> OnUnhandledException");
         }

         return evt.isHandled();
      } else {
         return false;
      }
   }

   public abstract void onControlRemoved(Object control);

   public void removeExceptionListener(Callback2 value) {
      // CompositeOps.split takes back out a listener that addExceptionListener merged in.
      this.exceptionListener = (Callback2)CompositeOps.split(this.exceptionListener, value);
   }

   /**
    * Removes the earliest stored control of the peer, which is the last array element. A peer with
    * no controls is not an error: nothing is bound and true is returned.
    */
   public boolean removeRemoteVideoControl(String peerId) {
      if (peerId == null) {
         Log.error("Could not remove remote video control. The peer ID cannot be null.");
         return false;
      } else {
         Object control = this.getLastControl(peerId);
         if (control != null) {
            try {
               this.bindControl(new ThirdEventRelay(this, this), peerId, control);
            } catch (Exception ex) {
               Log.error("Could not remove remote video control.", ex);
            }
         }

         return true;
      }
   }

   public void removeAllRemoteVideoControls() {
      this.removeRemoteVideoControls(this.getPeerIds());
   }

   public boolean removeRemoteVideoControls(String[] peerIds) {
      if (peerIds == null) {
         Log.error("Could not remove remote video controls. The peer IDs cannot be null.");
         return false;
      } else {
         try {
            // getRemoteControlsFor gives the most recent control of each peer, so this removes one
            // control per peer, while removeRemoteVideoControl takes the earliest; peers without
            // controls contribute null.
            this.bindControl(new FourthEventRelay(this, this), peerIds, this.getRemoteControlsFor(peerIds));
         } catch (Exception ex) {
            Log.error("Could not remove remote video controls.", ex);
         }

         return true;
      }
   }

   /**
    * Batch counterpart of removeRemoteControl: it removes controls[i] from peerIds[i] under lock
    * with per-item updates suppressed, then notifies once.
    */
   void removeControls(Object peerIdsValue, Object controlsValue) {
      String[] peerIds = (String[])peerIdsValue;
      Object[] controls = (Object[])controlsValue;
      synchronized (this.lock) {
         // Suppress per-control updates and notify once at the end.
         this.batching = true;
         for (int i = 0; i < ByteArrays.length(peerIds); ++i) {
            this.removeRemoteControl(peerIds[i], controls[i]);
         }
         this.batching = false;
         this.notifyUpdate();
      }
   }

   /**
    * Rebuilds the peer's list without the first element equal to control (ArrayList.remove uses
    * equals) and drops the entry when nothing is left, so getPeerIds stops listing the peer.
    * onControlRemoved is called whether or not the control was found.
    */
   final void removeRemoteControl(Object peerIdValue, Object control) {
      String peerId = (String)peerIdValue;
      synchronized (this.lock) {
         ArrayList list = new ArrayList();
         Object[] controls = this.getControlsForPeer(peerId);
         if (controls != null) {
            CollectionUtils.addAll(list, controls);
         }
         list.remove(control);
         this.onControlRemoved(control);
         if (CollectionUtils.size(list) == 0) {
            MapUtil.remove(this.peerControls, peerId);
         } else {
            MapUtil.asMap(this.peerControls).put(peerId, list.toArray(new Object[0]));
         }
         if (!this.batching) {
            this.notifyUpdate();
         }
      }
   }

   /**
    * Remote controls go first, then the local one. When no local control exists, unsetLocalControl
    * logs an error and returns false, so reset on an empty manager logs that error.
    */
   public void reset() {
      this.removeAllRemoteVideoControls();
      this.unsetLocalControl();
   }

   /**
    * Subclasses receive a relay and two values; for the local-control calls the second value is
    * null.
    */
   public abstract void bindControl(CallbackGroup action, Object first, Object second);

   /**
    * Only one local control may exist, so a second call fails until it is cleared. The field is
    * set only when setLocalControlInternal runs, not here.
    */
   public boolean setLocalControl(Object value) {
      if (value == null) {
         Log.error("Could not set local video control. The local video control cannot be null.");
         return false;
      } else if (this.getLocalControl() != null) {
         Log.error("Could not set local video control. A local video control already exists.");
         return false;
      } else {
         if (value != null) {
            try {
               this.bindControl(new FifthEventRelay(this, this), value, null);
            } catch (Exception ex) {
               Log.error("Could not set local video control.", ex);
            }
         }

         return true;
      }
   }

   /**
    * Stores the control, calls the add hook and notifies without taking lock or checking batching;
    * the second parameter is not read.
    */
   final void setLocalControlInternal(Object control, Object unused) {
      this.localControl = control;
      this.onControlAdded(control);
      this.notifyUpdate();
   }

   public void setOnLayout(Callback2 value) {
      this.onLayoutListener = value;
   }

   public void setOnUpdated(Callback2 value) {
      this.onUpdatedListener = value;
   }

   private static Rect[] withoutIndex(Rect[] rects, int index) {
      return concatRects(sliceRects(rects, 0, index), sliceRects(rects, index + 1, ByteArrays.length(rects) - (index + 1)));
   }

   /**
    * Copies count rects starting at start; count 0 gives an empty array, as when the removed index
    * is the first or the last.
    */
   private static Rect[] sliceRects(Rect[] rects, int start, int count) {
      Rect[] sliced = new Rect[count];

      for(int i = 0; i < ByteArrays.length(sliced); ++i) {
         sliced[i] = rects[start + i];
      }

      return sliced;
   }

   /**
    * Mirrors a rect inside the area for the anchor: TopRight flips X, BottomLeft flips Y,
    * BottomRight flips both, and TopLeft or any other value leaves the rect as it is. Example:
    * with width 800, a rect at x 0 and 200 wide moves to x 600 and ends at the right edge.
    */
   private static void alignRect(Rect rect, Anchor anchor, int width, int height) {
      int flipX = 0;
      int flipY = 0;
      if (anchor == Anchor.TopRight) {
         flipX = 1;
      } else if (anchor == Anchor.BottomRight) {
         flipX = 1;
         flipY = 1;
      } else if (anchor == Anchor.BottomLeft) {
         flipY = 1;
      }

      if (flipX != 0) {
         rect.setX(width - rect.getX() - rect.getWidth());
      }

      if (flipY != 0) {
         rect.setY(height - rect.getY() - rect.getHeight());
      }

   }

   /**
    * Fails with a logged error when no local control is set. Otherwise the control goes to
    * bindControl with a null second value, and only clearLocalControl clears the field.
    */
   public boolean unsetLocalControl() {
      Object control = this.getLocalControl();
      if (control == null) {
         Log.error("Could not unset local video control. A local video control does not exist.");
         return false;
      } else {
         try {
            this.bindControl(new SixthEventRelay(this, this), control, null);
         } catch (Exception ex) {
            Log.error("Could not unset local video control.", ex);
         }

         return true;
      }
   }

   /**
    * The field is cleared before the remove hook and the update, so both the hook and
    * prepareLayout already see no local control.
    */
   final void clearLocalControl(Object control, Object unused) {
      this.localControl = null;
      this.onControlRemoved(control);
      this.notifyUpdate();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
