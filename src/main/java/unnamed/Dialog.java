/*
 * The game's purchase dialog. open reads the offer of one mode from the SMS script (text, price,
 * the SMS number and body in key=value lines between mode<n>: and mode<n>End); confirming sends
 * that SMS as a JSR-120 text message, and only a message sent counts as paid.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Dialog {
    private int w;
    private int h;
    private int upKey;
    private int downKey;
    private int okKey;
    private int backKey;
    private BattleScreen listener;
    private TextPanel panel;
    private String number;
    private String body;

    public Dialog(int w, int h, int upKey, int downKey, int okKey, int backKey, BattleScreen listener) {
        this.w = w;
        this.h = h;
        this.upKey = upKey;
        this.downKey = downKey;
        this.okKey = okKey;
        this.backKey = backKey;
        this.listener = listener;
    }

    public void open(String path, int mode) {
        String offer = ResourceLoader.getSection(ResourceLoader.readText(path), "mode" + mode + ":", "mode" + mode + "End");
        this.number = ResourceLoader.getValue(offer, "number");
        this.body = ResourceLoader.getValue(offer, "body");
        this.panel = new TextPanel(20, 30, this.w - 40, this.h - 80);
        this.panel.textColor = 0xffffff;
        this.panel.setText(ResourceLoader.getValue(offer, "text") + "\n资费：" + ResourceLoader.getValue(offer, "price") + "元");
    }

    public void draw(Graphics g) {
        this.panel.draw(g, false);
        g.setColor(0xffffff);
        g.drawString("确定", 5, this.h - 5, Graphics.LEFT | Graphics.BASELINE);
        g.drawString("返回", this.w - 5, this.h - 5, Graphics.RIGHT | Graphics.BASELINE);
    }

    /**
     * Takes the key code of the latest press (0 for none): up and down scroll, back closes, OK
     * sends the SMS; a sent message confirms and any failure cancels.
     */
    public void onResult(int code) {
        this.panel.scroll = code == this.upKey ? -1 : code == this.downKey ? -2 : 0;
        if (code == this.backKey) {
            this.listener.onBack();
        } else if (code == this.okKey) {
            try {
                MessageConnection connection = (MessageConnection)Connector.open("sms://" + this.number);
                TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(this.body);
                connection.send(message);
                connection.close();
            } catch (Throwable e) {
                e.printStackTrace();
                this.listener.onCancel();
                return;
            }
            this.listener.onConfirm();
        }
    }
}
