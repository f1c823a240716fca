package pnm.util;

/**
 * SNMPv3 settings of one operation, kept by PnmSnmp per operation id: the passwords and security
 * level the user entered, whether they were asked for already, and whether the user cancelled.
 */
class SnmpAttributes {

	private byte[] _authPass = null;

	private byte[] _privPass = null;

	/** 0 noAuthNoPriv, 1 authNoPriv, 3 authPriv */
	private byte _securityLevel = 0;

	private boolean _stopFlag = false;

	private boolean _snmpCredentialsFlag = false;

	public byte[] getAuthPass() {
		return _authPass;
	}

	public void setAuthPass(byte[] authPass) {
		_authPass = authPass;
	}

	public byte[] getPrivPass() {
		return _privPass;
	}

	public void setPrivPass(byte[] privPass) {
		_privPass = privPass;
	}

	public byte getSecurityLevel() {
		return _securityLevel;
	}

	public void setSecurityLevel(byte securityLevel) {
		_securityLevel = securityLevel;
	}

	public boolean getStopFlag() {
		return _stopFlag;
	}

	public void setStopFlag(boolean stopFlag) {
		_stopFlag = stopFlag;
	}

	public boolean getSnmpCredentialsFlag() {
		return _snmpCredentialsFlag;
	}

	public void setSnmpCredentialsFlag(boolean snmpCredentialsFlag) {
		_snmpCredentialsFlag = snmpCredentialsFlag;
	}

	/**
	 * Logged by PnmSnmp: tells whether the passwords are set, never their values.
	 */
	@Override
	public String toString() {
		return "SnmpAttributes[securityLevel=" + _securityLevel + ", authPass " + (_authPass == null ? "not set" : "set")
				+ ", privPass " + (_privPass == null ? "not set" : "set") + ", stopFlag=" + _stopFlag
				+ ", snmpCredentialsFlag=" + _snmpCredentialsFlag + "]";
	}
}
