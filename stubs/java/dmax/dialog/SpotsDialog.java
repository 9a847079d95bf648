// Stand-in for the SpotsDialog library, which is not served here: a small progress dialog that
// shows its message in the given theme.
package dmax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class SpotsDialog extends Dialog {
    public SpotsDialog(Context context, String message, int theme) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
