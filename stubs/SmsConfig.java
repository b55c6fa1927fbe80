import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the settings of the SMS billing module, which is not part of this project. Each
 * value is a MIDlet attribute (from the JAD or manifest), null when it is not set.
 */
public class SmsConfig {
	private MIDlet midlet;

	public SmsConfig(MIDlet midlet) {
		this.midlet = midlet;
	}

	public String getSmsDest2() {
		return midlet.getAppProperty("Sms-Dest");
	}

	public String getSmsCode2() {
		return midlet.getAppProperty("Sms-Code");
	}

	public String getTerm() {
		return midlet.getAppProperty("Sms-Term");
	}

	public String getUrl() {
		return midlet.getAppProperty("More-Games-Url");
	}
}
