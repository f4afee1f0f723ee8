/*
 * Waits DelayTime milliseconds in 10 ms sleeps, then fires once: it tells PushManager the timer
 * has ended and sends a login command carrying the session id. Calling Abort before then cancels
 * it.
 */
package com.bralatia.king.service;

public class TimerThread extends Thread
{
	private volatile boolean Active;
	private PushManager pm;
	private int DelayTime;
	
	public TimerThread(PushManager aPm,int aDelayTime)
	{
		pm = aPm;
		DelayTime = aDelayTime;
		Active = true;
	}
	
	@Override
	public void run()
	{
		// For example, a DelayTime of 3000 fires after 300 sleeps, and a DelayTime of 0 fires
		// after the first sleep.
		int ThreadSleepTime = 10;
		int TotalTime = 0;
		while(Active)
		{
			try
			{
				Thread.sleep(ThreadSleepTime);
				TotalTime += ThreadSleepTime;
				if(Active && TotalTime>=DelayTime)
				{
					Active = false;
					pm.TimeThreadEnd();
					COMMAND_LOGIN();
				}
			}
			catch(Exception e)
			{
				Log("TimerThread Run Error:"+e.getMessage());
			}
		}
	}
	
	public void Abort()
	{
		Active = false;
	}
	
	public void Log(String message)
	{
		pm.Log(message);
	}
	
	private void COMMAND_LOGIN()
	{
		byte aCommand_Id = Push.COMMAND_LOGIN;
		String aBodyString = "{\"sessionid\":\""+pm.SessionID+"\"}";
		pm.Send(aCommand_Id, aBodyString);
	}
}
