package unnamed;

/**
 * The values of one text on the picture: its box (position and size in pixels), the text, the
 * font file name under assets/fonts and its alpha. TextStickerView draws from them.
 */
public class TextInfo {
    public float posX;
    public float posY;
    public int width;
    public int height;
    public String text;
    public String fontName;
    public int alpha;

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public String getFontName() {
        return fontName;
    }

    public int getAlpha() {
        return alpha;
    }
}
