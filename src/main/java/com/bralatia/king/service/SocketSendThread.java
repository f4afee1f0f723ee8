/*
 * Owns the server connection and serves a queue of PushObject requests on its own thread, polling
 * it every 100 ms. Submit entries open the socket on demand through ConnectToServer, which also
 * starts a SocketReadThread. That reader calls back into SocketReadCallBack, and the replies it
 * needs (link-check responses, push acknowledgements, quit) are appended to the same queue, so the
 * queue methods are synchronized. A quit entry closes the socket, stops the reader and ends the
 * loop. A failure to connect or send is reported to PushManager as an error message.
 */
package com.bralatia.king.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SocketSendThread extends Thread
{
	private PushManager pm;
	private List<PushObject> list;
	/**
	 * Set and cleared only in run and BUFFER_TYPE_QUIT, both on this thread.
	 */
	private boolean Active;
	private Socket ClientSocket;
	private OutputStream OutStream;
	private InputStream InStream;
	private SocketReadThread SRT;
	/**
	 * Checked by every submit: false makes the next submit try to connect before sending.
	 */
	public boolean SocketStatus;
	private Thread thread;
	
	public SocketSendThread(PushManager aPm)
	{
		pm = aPm;
		list = new ArrayList<PushObject>();
		SocketStatus = false;
		PushObject obj = new PushObject(Push.BUFFER_TYPE_SOCKET_CONNECT);
		AddObject(obj);
	}
	
	@Override
	public void run() {
		Active = true;
		Log("SocketSendThread Run Begin");
		while(Active)
		{
			try
			{
				PushObject obj = GetObject();
				if(obj!=null)
				{
					if(obj.Type==Push.BUFFER_TYPE_QUIT)
					{
						BUFFER_TYPE_QUIT();
						break;
					}
					else if(obj.Type==Push.BUFFER_TYPE_SUBMIT)
					{
						BUFFER_TYPE_SUBMIT(obj);
					}
				}
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				Log("SocketSendThread Run Error:"+e.getMessage());
			}
		}
		Log("SocketSendThread Run End");
	}
	
	//建立连接
	private void ConnectToServer()
	{
		// The old socket is closed and the previous reader told to stop before a new pair is
		// created, so callbacks come from the new reader.
		if(SocketStatus==false)
		{
			if(ClientSocket!=null)
			{
				try
				{
					ClientSocket.close();
					ClientSocket = null;
					SocketStatus = false;
				}
				catch(Exception e)
				{
					SocketStatus = false;
				}
			}
			if(SRT!=null)
			{
				SRT.Abort();
				SRT = null;
			}
			try
			{
				Log("ConnectToServer begin");
				ClientSocket = new Socket();
				SocketAddress SA = new InetSocketAddress("203.0.113.10", 8802);
				// Waits at most 5000 ms. On any failure the catch leaves SocketStatus false, so
				// the caller reports the network as down.
				ClientSocket.connect(SA, 5000);//5秒超时
				OutStream = ClientSocket.getOutputStream();
				InStream = ClientSocket.getInputStream();
				SRT = new SocketReadThread(InStream,this,pm);
				SRT.start();
				SocketStatus = true;
			}
			catch(Exception e)
			{
				Log("ConnectToServer Error:"+e.getMessage());
				SocketStatus = false;
				ClientSocket = null;
			}
		}
	}
	
	//发送数据
	private void Send(byte[] bytes)
	{
		if(SocketStatus==true)
		{
			try
			{
				OutStream.write(bytes);
				OutStream.flush();
				SocketStatus = true;
			}
			catch(Exception e)
			{
				// Clearing the status makes BUFFER_TYPE_SUBMIT report the error right away and
				// reconnect on the next submit.
				SocketStatus = false;
				Log("SocketSendThread Send Error:"+e.getMessage());
				try
				{
					OutStream.close();
				}
				catch(Exception e2)
				{
					//不处理
				}
				OutStream = null;
			}
		}
	}
	
	public void Abort()
	{
		PushObject ob = new PushObject(Push.BUFFER_TYPE_QUIT);
		// Put at the head of the queue so the quit is handled before any requests still waiting.
		InsertObject(ob);
	}
	
	//增加封包到循环列表
	public synchronized void AddObject(PushObject obj)
	{
		list.add(obj);
	}
	
	//插入封包到循环列表
	public synchronized void InsertObject(PushObject obj)
	{
		list.add(0,obj);
	}
	
	//取得封包从循环列表
	private synchronized PushObject GetObject()
	{
		PushObject object;
		if(list.size()>0)
		{
			object = list.get(0);
			list.remove(object);
		}
		else
		{
			object = null;
		}
		return object;
	}
	
	private void Log(String message)
	{
		pm.Log(message);
	}
	
	/**
	 * Called by the reader thread when the stream ends, fails or gives a bad length. It only
	 * forwards an error to PushManager.
	 */
	public void SocketReadCallBack()
	{
		pm.ResponseToForm(Push.HANDLER_MESSAGE_TYPE_ERROR,(byte)0,"");
	}
	
	public void SocketReadCallBack(byte aCommand_Id, String aBodyString)
	{
		// Runs on the reader thread. Replies are queued rather than written here, so only the
		// sender's own thread writes to OutStream.
		if(aCommand_Id==Push.COMMAND_QUIT)
		{
			//服务器断开命令
			Log("收到服务器断开命令");
			pm.ResponseToForm(Push.HANDLER_MESSAGE_TYPE_ERROR,(byte)0,"");
		}
		else if(aCommand_Id==Push.COMMAND_ACTIVE_TEST)
		{//链路检查
			Log("收到服务器链路检查包");
			PushObject obj = new PushObject(Push.BUFFER_TYPE_SUBMIT);
			obj.Command_Id = Push.COMMAND_ACTIVE_TEST_RESP;
			obj.buffer = new byte[0];
			AddObject(obj);
		}
		else
		{
			//推送操作
			if(aCommand_Id==Push.COMMAND_OFFLINE)
			{//服务器通知下线
				Log("服务器通知下线");
				PushObject obj = new PushObject(Push.BUFFER_TYPE_SUBMIT);
				obj.Command_Id = Push.COMMAND_QUIT;
				obj.buffer = new byte[0];
				AddObject(obj);
			}
			if(aCommand_Id==Push.COMMAND_PUSH)
			{//服务器推送信息
				Log("服务器推送信息");
				String aMessageID = Push.JSON_GetFieldValue(aBodyString,"messageid");
				// messageid is inserted without quotes. For example, a field value of 42 gives
				// {"session":"<SessionID>","messageid":42}.
				String aJsonData = "{\"session\":\""+pm.SessionID+"\",\"messageid\":"+aMessageID+"}";
				PushObject obj = new PushObject(Push.BUFFER_TYPE_SUBMIT);
				obj.Command_Id = Push.COMMAND_PUSH_RESP;
				obj.buffer = Push.StringToByteArray(aJsonData);
				AddObject(obj);
			}
			pm.ResponseToForm(Push.HANDLER_MESSAGE_TYPE_FINISH,aCommand_Id,aBodyString);
		}
	}
	
	private void BUFFER_TYPE_QUIT() {
		if(SRT!=null)
		{
			SRT.Abort();
			SRT = null;
		}
		if(ClientSocket!=null)
		{
			try
			{
				ClientSocket.close();
			}
			catch(Exception e2)
			{
			}
			ClientSocket = null;
		}
		SocketStatus = false;//已退出
		Active = false;
	}

	//提交请求
	private void BUFFER_TYPE_SUBMIT(PushObject obj) {
		if(SocketStatus==false)
		{//网络断开了
			ConnectToServer();//尝试重新连接
		}
		if(SocketStatus==false)
		{
			pm.ResponseToForm(Push.HANDLER_MESSAGE_TYPE_ERROR,(byte)0,"");//通知界面,网络不通
		}
		else
		{
			byte[] bytes = Push.GetCommanBuffer(obj.Command_Id,obj.buffer);
			Send(bytes);
			// Send clears SocketStatus when the write fails, which is why the status is tested
			// again right after it.
			if(SocketStatus==false)
			{
				pm.ResponseToForm(Push.HANDLER_MESSAGE_TYPE_ERROR,(byte)0,"");//通知界面,网络不通
			}
			else
			{//发送完成
				System.gc();
			}
		}
	}

}
