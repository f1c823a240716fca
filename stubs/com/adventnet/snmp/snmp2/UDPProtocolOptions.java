/*
 * Stand-in for com.adventnet.snmp.snmp2.UDPProtocolOptions of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its callers (pnm.util.PnmSnmp); only the members the project calls.
 */
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * UDP addressing of a PDU or a session: the remote host and port a request goes to (or a received PDU came
 * from), and the local port to bind (0 = any; a session whose options name a local port listens there, e.g. for
 * traps).
 */
public class UDPProtocolOptions
{
    private String remoteHost;
    private InetAddress remoteAddress;
    private int remotePort = 161;
    private int localPort = 0;

    public UDPProtocolOptions()
    {
    }

    public UDPProtocolOptions( String remoteHost )
    {
        this.remoteHost = remoteHost;
    }

    public UDPProtocolOptions( String remoteHost, int remotePort )
    {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    UDPProtocolOptions( InetAddress remoteAddress, int remotePort )
    {
        this.remoteAddress = remoteAddress;
        this.remoteHost = remoteAddress.getHostAddress();
        this.remotePort = remotePort;
    }

    public void setRemotePort( int port )
    {
        remotePort = port;
    }

    public void setLocalPort( int port )
    {
        localPort = port;
    }

    /** @return the remote host's address, null if there is none or it does not resolve */
    public InetAddress getRemoteAddress()
    {
        if ( null == remoteAddress && null != remoteHost )
        {
            try
            {
                remoteAddress = InetAddress.getByName( remoteHost );
            }
            catch ( UnknownHostException e )
            {
                return null;
            }
        }
        return remoteAddress;
    }

    String getRemoteHost()
    {
        return remoteHost;
    }

    int getRemotePort()
    {
        return remotePort;
    }

    int getLocalPort()
    {
        return localPort;
    }
}
