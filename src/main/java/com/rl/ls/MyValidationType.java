/*
 * Each constant returns a regex rule: username is 3–20 letters or digits, password 6–20, device id
 * exactly 15 digits, alarm phone 3–20 digits or plus signs.
 */
package com.rl.ls;

public enum MyValidationType {
	
	USERNAME {

		@Override
		public String getRule() {
			return "[A-Za-z0-9]{3,20}";
		}

	},
	PASSWORD {

		@Override
		public String getRule() {
			return "[A-Za-z0-9]{6,20}";
		}

	},
	
	DEVICED {

		@Override
		public String getRule() {
			return "[0-9]{15}";
		}

	},
	
	ALARM_PHONE {

		@Override
		public String getRule() {
			return "[+0-9]{3,20}";
		}

	}
	;

	public abstract String getRule();

}
