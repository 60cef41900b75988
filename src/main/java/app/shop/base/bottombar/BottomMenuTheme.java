package app.shop.base.bottombar;

/** The bottom menu's themes, as the app info's bottom_menu.theme names them; the index picks the BottomMenuStyle. */
public enum BottomMenuTheme {
    WHITE(0),
    DARK(1);

    private final int index;

    BottomMenuTheme(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
