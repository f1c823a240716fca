/*
 * Keeps an SNMP heartbeat going to one device and fails the operation through a listener if no
 * heartbeat gets through in time. The constructor sends one heartbeat at once and starts a
 * PnmTimer. Each time that timer fires, timeElapsed sends again and replaces it with a new one.
 * Every successful send restarts a java.util.Timer watchdog, and if it runs out WatchdogTmrTask
 * calls the listener. stopHeartBeat clears m_continueSpawningThreads, which stops the creation of
 * further heartbeat timers and watchdogs.
 */
package swdl.Util;

import java.util.Timer;
import java.util.TimerTask;

import pnm.util.PnmSnmp;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;

import swdl.SystemComponents.ApiParameters;
import swdl.SystemComponents.SwdlHeartBeatMsg;
import swdl.SystemComponents.WatchdogTmrIF;

public class SwdlHeartBeatTimer 
implements PnmTimerIF, nmaSwdlConstants 
{
    protected PnmTimer m_primaryHeartBeat; 
    protected SwdlHeartBeatMsg m_primaryMsg;
    protected String []m_sendOid={".1.3.6.1.4.1.161.3.5.6.11.0"};
    protected byte []m_valueSyntax={2};
    protected ApiParameters m_apiParams;
    protected boolean m_continueSpawningThreads = true;
    protected String []m_newValue;
    protected Timer m_watchdogTmr = null;
    protected int m_watchdogTmrValue;
    protected WatchdogTmrIF m_listener;
    protected static String FILE = "SwdlHeartBeatTimer.java";
   
	/**
	 * Order matters: createHeartBeats must build m_primaryHeartBeat before startTimers starts it,
	 * and m_newValue and m_watchdogTmrValue must be set before the first send.
	 */
	SwdlHeartBeatTimer(ApiParameters apiParams, WatchdogTmrIF listener)
    {
        m_apiParams = apiParams;
        m_listener = listener;
        
        String logPrefix = "Starting SwdlHeartBeatTimer for device: ";
		SwdlLogger.info(FILE, logPrefix + m_apiParams.getDeviceIp());
        
        // Example: a maximum timeout of 300 s gives a watchdog of 300*1000+450000 = 750000 ms; the
        // same value, as text, is the payload of every SNMP set.
        int maxHeartbeatTimeout = ApplParams.instance().getSwdlMaximumTimeout();
        String value = new String(String.valueOf(maxHeartbeatTimeout));
        m_newValue= new String[1];
        m_newValue[0] = value;
        // Convert the timeout from seconds to milliseconds and add a fixed 450000 ms margin
        m_watchdogTmrValue = maxHeartbeatTimeout * 1000 + 450000;
        createHeartBeats();
        sendHeartBeat();
        startTimers();
	}

	private void createHeartBeats() 
	{
        m_primaryMsg = new SwdlHeartBeatMsg(m_sendOid, m_newValue, m_valueSyntax, 1);
        m_primaryHeartBeat = new PnmTimer(ApplParams.instance().getSwdlHeartBeatInterval(), this, m_primaryMsg);
	}

	private void startTimers() 
	{
        m_primaryHeartBeat.setName(Util.getThreadNameWithParentThreadName(Thread.currentThread().getName(), "HeartbeatTimer", m_primaryHeartBeat.getName()));
        m_primaryHeartBeat.start();
    }
	
	public void timeElapsed(Object object) 
	{
        sendHeartBeat();
        // The fired PnmTimer is stopped and discarded; a fresh timer and message are built for the
        // next beat unless stopHeartBeat has run.
        m_primaryHeartBeat.stop_thread();
        if(m_continueSpawningThreads)
        {
            createHeartBeats();
            startTimers();
    	}
    }
    
	private void sendHeartBeat()
    {
        String logPrefix = "Entering SwdlHeartBeatTimer sendHeartBeat sending HeartBeat to ";
		SwdlLogger.info(FILE, logPrefix + m_apiParams.getDeviceIp());
		// The watchdog starts on the first send even if that send fails, so a device that never
		// answers is still timed out.
		if ( m_watchdogTmr == null ) {
			startWatchdogTmr();
		}
        // A nonzero result counts as a failed send, and the watchdog keeps running from the last
        // success.
        if (PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), m_sendOid, m_valueSyntax, m_newValue) != 0)
        {
        	SwdlLogger.error(FILE, "Could Not Send HeartBeat to Agent " 
        			+ m_apiParams.getDeviceIp());
        }
        else
        {
        	SwdlLogger.info(FILE, "HeartBeat sent to " 
					+ m_apiParams.getDeviceIp());
			// Something was sent out successfully, reset the watchdog timer
        	m_watchdogTmr.cancel();
			// A cancelled java.util.Timer cannot schedule again, so startWatchdogTmr makes a new
			// one and the full window restarts.
			startWatchdogTmr();
        }
    }
    
    void stopHeartBeat()
    {
        String logPrefix = "Stopping SwdlHeartBeatTimer & watchdogTmr for device ";
        SwdlLogger.info(FILE, logPrefix + m_apiParams.getDeviceIp());

        // Cleared first so later calls to timeElapsed and startWatchdogTmr create no new timer or
        // watchdog.
        m_continueSpawningThreads = false;
        if ( m_primaryHeartBeat != null )
        	m_primaryHeartBeat.stop_thread();
        else
        	SwdlLogger.error(FILE, "Heartbeat Timer is null for device " + m_apiParams.getDeviceIp());
        
        if ( m_watchdogTmr != null ) {
        	m_watchdogTmr.cancel();
        }
    }

    private void startWatchdogTmr() {
		if ( m_continueSpawningThreads == true ) {
	        String logPrefix = "Start HeartBeat watchdog timer for device: ";
	        SwdlLogger.info(FILE, logPrefix + m_apiParams.getDeviceIp());
	        
	        m_watchdogTmr = new Timer();
	        m_watchdogTmr.schedule(new WatchdogTmrTask(), m_watchdogTmrValue);
		} else {
			SwdlLogger.error(FILE, "Attempt to start watchdog after stopping the heartbeat. Device IP: " 
					+ m_apiParams.getDeviceIp());
		}
	}
    
    class WatchdogTmrTask extends TimerTask {
        public void run() 
		{
        	// Cancelling ends this Timer's thread once the task returns; the listener receives the
        	// window length in ms.
        	m_watchdogTmr.cancel(); 
        	SwdlLogger.warn(FILE, "HeartBeat watchdog timer expires for device :"+ m_apiParams.getDeviceIp() + ", fail the operation");
        	m_listener.WatchdogTmrExpired(m_watchdogTmrValue);
		}
    }
}
