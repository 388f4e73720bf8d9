/*
 * Shows a confirmation dialog on the current activity with a portfolio label, a formatted code and
 * a name, and offers three choices: accumulate, overwrite or cancel. The constructor inflates the
 * layout and wires the buttons, so setData can only be called after construction. Each button
 * press forwards to the matching method of the registered listener and then closes the dialog.
 */
package com.talrotia.library.mq.watchlist;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;

public class AddExistPorDialog extends Dialog {
	private TransTextView accumulate, overwrite, cancel, whichPor,name,code;
	public void setOnPorDialogListener(onPorDialogListener listener) {
		this.listener = listener;
	}

	onPorDialogListener listener;

	public AddExistPorDialog() {
		super(CommonUtils.curActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_talrotia_addexistdialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The dialog is 70% of the screen width; for example, a 1080 px screen gives 756 px.
		params.width = (int) (0.7 * CommonUtils.screenWidth);
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new BitmapDrawable(CommonUtils.globalResources));
		// A dim amount of zero leaves the window behind the dialog undarkened.
		getWindow().setDimAmount(0f);

		whichPor = (TransTextView) findViewById(R.id.whichPor);
		code = (TransTextView) findViewById(R.id.code);
		name = (TransTextView) findViewById(R.id.name);
		accumulate = (TransTextView) findViewById(R.id.accumulate);
		overwrite = (TransTextView) findViewById(R.id.overwrite);
		cancel = (TransTextView) findViewById(R.id.cancel);

		// All three buttons share one handler, which branches on the view id.
		accumulate.setOnClickListener(onclick);
		overwrite.setOnClickListener(onclick);
		cancel.setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.accumulate) {
				// The listener may be unset; the click still falls through and dismisses the
				// dialog.
				if (null != listener) {
					listener.Accumulate();
				}
			} else if (id == R.id.overwrite) {
				if (null != listener) {
					listener.Overwrite();
				}
			} else if (id == R.id.cancel) {
				if (null != listener) {
					listener.Cancel();
				}
			}
			// Runs for every click, after any callback, so the dialog closes whichever button was
			// pressed.
			dismiss();
		}
	};

	public void setData(int whichPor_num, String code_text, String name_text) {
		// Numbers below 6 show the portfolio label plus the number (3 gives "<portfolio> 3"); 6
		// and above show the A-share portfolio label instead.
		if (whichPor_num < 6)
			whichPor.setText(CommonUtils.getString(R.string.com_talrotia_portfolio) + " " + whichPor_num);
		else
			whichPor.setText(CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
		
		code.setText(QuoteUtils.formatCodeByRealCode(code_text));
		name.setText(name_text);
	}

	public interface onPorDialogListener {
		void Accumulate();

		void Overwrite();

		void Cancel();
	}
}
