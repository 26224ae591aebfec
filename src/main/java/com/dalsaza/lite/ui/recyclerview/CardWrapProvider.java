package com.dalsaza.lite.ui.recyclerview;

/**
 * Rows drawn as cards: the room above and below each row, and which part of a card a row is.
 */
public interface CardWrapProvider {
    int WRAP_NONE = 0;
    int WRAP_MIDDLE = 1;
    int WRAP_TOP = 2;
    int WRAP_BOTTOM = 3;
    int WRAP_FULL = 4;

    int getCardWrapType(int position);

    int getTopOffset(int position);

    int getBottomOffset(int position);

    /** A row with room above starts a card, one with room below ends it; with both it is a whole card. */
    static int calculateWrapType(CardWrapProvider provider, int position) {
        boolean top = provider.getTopOffset(position) > 0, bottom = provider.getBottomOffset(position) > 0;
        return top && bottom ? WRAP_FULL : top ? WRAP_TOP : bottom ? WRAP_BOTTOM : WRAP_MIDDLE;
    }
}
