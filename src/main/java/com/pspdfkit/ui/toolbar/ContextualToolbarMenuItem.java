/*
 * A toolbar item that draws itself: a possibly dimmed layer holding a selection highlight, the
 * icon, an optional style bar under it, and the title near the bottom. The fields are public and
 * set by the factories or by toolbar code, and setters that change how the item looks call
 * refresh() to redraw it. A group item has no icon of its own; it draws the icon and title of
 * selectedSubItem, while the highlight, colours and enabled state come from the group. Each sub
 * item keeps a link to its group, so selecting a sub item can reach the group.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.pspdfkit.R;

import indicator.StyleIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An item of a {@link ContextualToolbar}: its icon with its title beneath. A group item stands for its sub
 * items and shows the one that is selected.
 */
public class ContextualToolbarMenuItem extends View {
    public enum Position { START, END }

    /**
     * Alpha out of 255 for the whole item while disabled.
     */
    private static final int DISABLED_ALPHA = 80;

    @Nullable public Drawable icon;
    public String title;
    public Position position;
    /**
     * Given to the constructor; this class only stores it.
     */
    public boolean selectable;
    public boolean selected;
    public boolean showTitle = true;
    public boolean showAsAction = true;
    public boolean alwaysShown;
    public boolean visibleTriggerItem = true;
    public boolean opensSubMenuOnClick = true;
    public boolean opensSubMenuOnLongClick = true;
    /**
     * The title's colour while not selected; the icon itself is drawn as its drawable is.
     */
    public int iconColor;
    /**
     * Used for the selection highlight and for the title of a selected item.
     */
    public int iconColorActivated;
    /**
     * The size the item asks for in onMeasure().
     */
    public int width;
    public int height;
    /**
     * A non-null list makes this item a group; see isGroup().
     */
    @Nullable public List<ContextualToolbarMenuItem> subMenuItems;
    @Nullable public ContextualToolbarMenuItem selectedSubItem;
    @Nullable public ContextualToolbarMenuItem parentItem;
    public final StyleIndicator styleIndicator = new StyleIndicator();
    public boolean hasStyleIndicator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ContextualToolbarMenuItem(Context context, int id, @Nullable Drawable icon, String title, Position position,
            boolean selectable) {
        super(context);
        setId(id);
        this.icon = icon;
        this.title = title;
        this.position = position;
        this.selectable = selectable;
        iconColor = context.getColor(R.color.pspdf__icon);
        iconColorActivated = context.getColor(R.color.pspdf__icon_activated);
        // Square by default, one toolbar item on each side.
        width = height = context.getResources().getDimensionPixelSize(R.dimen.pspdf__toolbar_item_size);
        paint.setTextAlign(Paint.Align.CENTER);
        // The title is a fifth of the height, for example 9.6 px in a 48 px item.
        paint.setTextSize(height / 5f);
        setContentDescription(title);
    }

    /**
     * Same as the constructor, but with a given size in place of the default square.
     */
    public static ContextualToolbarMenuItem create(Context context, int id, @Nullable Drawable icon, String title,
            int width, int height, Position position, boolean selectable) {
        final ContextualToolbarMenuItem item = new ContextualToolbarMenuItem(context, id, icon, title, position, selectable);
        item.width = width;
        item.height = height;
        return item;
    }

    /**
     * Same as the constructor, but with given icon colours in place of the theme's colours.
     */
    public static ContextualToolbarMenuItem createSingleItem(Context context, int id, @Nullable Drawable icon,
            String title, int iconColor, int iconColorActivated, Position position, boolean selectable) {
        final ContextualToolbarMenuItem item = new ContextualToolbarMenuItem(context, id, icon, title, position, selectable);
        item.iconColor = iconColor;
        item.iconColorActivated = iconColorActivated;
        return item;
    }

    /** A group of the listed sub items followed by the given ones; the first is selected. */
    public static ContextualToolbarMenuItem createGroupItem(int id, Position position, boolean selectable,
            List<ContextualToolbarMenuItem> subMenuItems, ContextualToolbarMenuItem... items) {
        // The list is copied, so the caller's list is not changed; with no items at all, get(0)
        // throws IndexOutOfBoundsException.
        final List<ContextualToolbarMenuItem> all = new ArrayList<>(subMenuItems);
        all.addAll(Arrays.asList(items));
        final ContextualToolbarMenuItem first = all.get(0);
        final ContextualToolbarMenuItem group =
                new ContextualToolbarMenuItem(first.getContext(), id, null, first.title, position, selectable);
        group.iconColor = first.iconColor;
        group.iconColorActivated = first.iconColorActivated;
        group.width = first.width;
        group.height = first.height;
        group.subMenuItems = all;
        for (ContextualToolbarMenuItem item : all) {
            // The back link lets ContextualToolbar.selectItem() select the group when one of its
            // items is picked.
            item.parentItem = group;
        }
        group.setSelectedSubItem(first);
        return group;
    }

    public boolean isGroup() {
        return subMenuItems != null;
    }

    public void setSelectedSubItem(ContextualToolbarMenuItem item) {
        selectedSubItem = item;
        // The content description follows the shown sub item, so accessibility services announce
        // what the group currently shows.
        setContentDescription(item.title);
        refresh();
    }

    public void setIconColor(int color) {
        iconColor = color;
        refresh();
    }

    public void setStyleIndicator(float thickness, int color) {
        styleIndicator.thickness = thickness;
        styleIndicator.color = color;
        hasStyleIndicator = true;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is honoured unless the parent's measure spec limits it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A group draws its selected sub item's icon and title; a plain item draws its own.
        final ContextualToolbarMenuItem shown = selectedSubItem != null ? selectedSubItem : this;
        final int width = getWidth();
        final int height = getHeight();
        // Everything until restore() goes into one layer, so a disabled item is faded as a whole.
        canvas.saveLayerAlpha(0, 0, width, height, isEnabled() ? 255 : DISABLED_ALPHA);
        if (selected) {
            paint.setColor(iconColorActivated);
            // setColor() also sets the alpha from the colour, so the alpha must be overridden
            // after it to keep the highlight faint.
            paint.setAlpha(60);
            canvas.drawRect(0, 0, width, height, paint);
        }
        // For a 48 by 48 item with a title: size 24, left 12, top 4. Without a title, top is 12
        // and the icon is centred.
        final int size = Math.min(width, height) / 2;
        final int left = (width - size) / 2;
        final int top = showTitle ? height / 10 : (height - size) / 2;
        if (shown.icon != null) {
            shown.icon.setBounds(left, top, left + size, top + size);
            shown.icon.draw(canvas);
        }
        if (hasStyleIndicator && styleIndicator.color != null && styleIndicator.thickness != null) {
            paint.setColor(styleIndicator.color);
            // The bar starts one pixel below the icon, as wide as the icon, with its thickness
            // kept between 2 and 6 px: a thickness of 10 draws 6 px and 0.5 draws 2 px.
            canvas.drawRect(left, top + size + 1, left + size, top + size + 1 + Math.max(2, Math.min(6, styleIndicator.thickness)), paint);
        }
        if (showTitle && shown.title != null) {
            // setColor() here also resets the paint's alpha, so the highlight's alpha of 60 does
            // not carry over to the text.
            paint.setColor(selected ? iconColorActivated : iconColor);
            // The baseline sits the font's descent plus one pixel above the bottom, so letters
            // that drop below the line stay inside the item.
            canvas.drawText(shown.title, width / 2f, height - paint.descent() - 1, paint);
        }
        canvas.restore();
    }
}
