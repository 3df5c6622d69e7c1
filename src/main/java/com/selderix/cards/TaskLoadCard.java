/*
 * Runs a Thai ID card read on an AsyncTask worker thread and reports back through the listener.
 * doInBackground takes a profile flag and a photo flag and lets ThaiNidCard pick and load the card
 * revision. On success it adds the terminal's ATR hex to the profile and calls
 * onLoadIDCardCompleted; failure codes become text through getMessage. Listener calls run on the
 * worker thread, because the UI-thread hooks are empty.
 */
package com.selderix.cards;

import android.os.AsyncTask;

import java.util.HashMap;

class TaskLoadCard extends AsyncTask<Boolean, Integer, Boolean> 
{
	private IDCardListener _listener;
	private ICardTerminal _terminal;
	
	public TaskLoadCard(IDCardListener listener, ICardTerminal terminal) {
		_listener = listener;
		_terminal = terminal;
	}
	
	@Override
	protected void onPreExecute() {}

	@Override
	protected Boolean doInBackground(Boolean... bProfile) {
		// execute must get at least two non-null Booleans, with the profile flag first, or this
		// line throws.
		boolean readProfile = bProfile[0];
		boolean readPhoto = bProfile[1];
		ThaiNidCard nidCard = new ThaiNidCard(_terminal, _listener);
		int ret = nidCard.load(readProfile, readPhoto);
		if (ret == 0) {
			HashMap<String, String> profile = nidCard.getProfile();
			// The map is the card object's own docFields, so this key is added to it directly.
			profile.put("AtrString", _terminal.getATR());
			IDCardData cardData = new IDCardData(profile, nidCard.getPhoto());
			_listener.onLoadIDCardCompleted(cardData);
			return true;
		} else {
			String errorMessage = getMessage(ret);
			_listener.onLoadIDCardError(ret, errorMessage);
			return false;
		}
	}

	private String getMessage(int ret) {
		String errorMessage;
		// Only the four codes from ThaiNidCard.load have their own text. Revision codes such as
		// -7801 or -7705 fall to the default message.
		switch (ret) {
			case -7901:
				errorMessage = "Card not presented";
				break;

			case -7902:
				errorMessage = "Connect to card failed";
				break;

			case -7903:
				errorMessage = "Select MOI applet failed";
				break;

			case -7904:
				errorMessage = "Unknow card data format";
				break;

			default:
				errorMessage = "Load card data failed";
				break;
		}
		return errorMessage;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {}
	
	@Override
	protected void onPostExecute(Boolean result) {}

}
