/*
 * Reads raw bytes from the connection's input stream on its own thread, splits them into
 * header-plus-body packets and hands each command id and body string to the owning
 * SocketSendThread. Bytes from a read that do not yet form a whole packet are kept in RemainBuffer
 * and joined in front of the next read. End of stream, a read error or an impossible length stops
 * the loop and calls the send thread's no-argument callback so the failure is reported. Abort
 * stops the loop once the current read returns.
 */
package com.bralatia.king.service;

import java.io.IOException;
import java.io.InputStream;

public class SocketReadThread extends Thread
{
	private PushManager pm;
	private InputStream InStream;
	/**
	 * Volatile because Abort sets it from the send thread while run polls it on this thread.
	 */
	private volatile boolean Active;
	private byte[] ReceiveBuffer = new byte[10240];//10K的读取缓存
	private int ReceiveSize;
	private byte Receive_Command_Id;
	private int Receive_Total_Length;
	private byte[] RemainBuffer;
	private SocketSendThread SST;
	
	public SocketReadThread(InputStream aStream,SocketSendThread aSST,PushManager aPm)
	{
		InStream = aStream;
		SST = aSST;
		pm = aPm;
		Active = true;
	}
	
	@Override
	public void run() {
		while(Active)
		{
			try
			{
				ReceiveSize = InStream.read(ReceiveBuffer);
				if(ReceiveSize!=-1)
				{
					// Only the bytes actually read are copied out, because every read reuses the
					// same 10K buffer.
					byte[] a2Buffer,aBuffer = Push.PeekByteValue(ReceiveBuffer, 0, ReceiveSize);
					if(RemainBuffer!=null&&RemainBuffer.length>0)
					{
						a2Buffer = Push.JoinBytes(RemainBuffer, aBuffer);
						RemainBuffer = null;
						aBuffer = a2Buffer;
						ReceiveSize = aBuffer.length;
						System.gc();
					}
					// Each pass dispatches or parks one packet. For example, 30 bytes held with a
					// declared length of 20 dispatch one packet and leave 10 bytes, which are
					// sliced off and examined on the next pass.
					while(ReceiveSize>=Push.MESSAGE_HEADER_LENGTH)
					{
						Receive_Total_Length = Push.PeekTotalLength(aBuffer);
						Receive_Command_Id = Push.PeekCommandID(aBuffer);
						if(Receive_Total_Length<Push.MESSAGE_HEADER_LENGTH)
						{//包长度不合法,数据流已无法继续解析
							Log("SocketReadThread 包长度错误:"+Receive_Total_Length);
							RemainBuffer = null;
							Active = false;
							SST.SocketReadCallBack();
							break;
						}
						if(ReceiveSize>=Receive_Total_Length)
						{//解包,ReceiveSize包含协议头和BODY部分,所以大于协议头和分析出来的BODY长度
							try
							{
								Log("ReceiveSize="+ReceiveSize+",Total_Length="+Receive_Total_Length+",Command_Id="+(int)Receive_Command_Id);
								String aBodyString = "";
								if(ReceiveSize>Push.MESSAGE_HEADER_LENGTH)
								{//有body部分内容
									// The declared length counts header and body together, so the
									// body is that length minus MESSAGE_HEADER_LENGTH, starting
									// right after the header.
									aBodyString = Push.PeekStringValue(aBuffer,Push.MESSAGE_HEADER_LENGTH,Receive_Total_Length-Push.MESSAGE_HEADER_LENGTH);
								}
								SST.SocketReadCallBack(Receive_Command_Id,aBodyString);
							}
							catch(Exception ee)
							{
								Log("SocketReadThread 解包错误:"+ee.getMessage());
							}
						}
						else
						{//数据不完整,是收包问题,把整体缓存复制一份,挂到 RemainBuffer
							// The whole unconsumed buffer is kept, header included, so the length
							// is read again once the next read completes the packet.
							RemainBuffer = Push.CopyBytes(aBuffer);
						}
						ReceiveSize -= Receive_Total_Length;
						if(ReceiveSize>0)
						{//取出后半部分
							byte[] aBytes = Push.PeekByteValue(aBuffer, Receive_Total_Length, ReceiveSize);
							aBuffer = aBytes;
						}
					}
					if(ReceiveSize>0&&ReceiveSize<Push.MESSAGE_HEADER_LENGTH)
					{//剩余不足一个协议头,挂到 RemainBuffer 等下次拼接
						RemainBuffer = Push.CopyBytes(aBuffer);
					}
					System.gc();
					Thread.sleep(100);//全部消耗完成以后略停顿一下
				}
				else
				{//读到流末尾,连接已关闭
					Active = false;
					Log("SocketReadThread读取网络异常");
					SST.SocketReadCallBack();
					break;
				}
			}
			catch(IOException e)
			{//读取失败,连接已不可用
				Log("SocketReadThread Run Error:"+e.getMessage());
				// Checked so the error callback is not sent again after Abort or another path has
				// already cleared Active.
				if(Active)
				{
					Active = false;
					SST.SocketReadCallBack();
				}
				break;
			}
			catch(Exception e)
			{
				// Exceptions are logged and the loop reads again. Only Abort, end of stream, a
				// read error or a bad length stop it.
				Log("SocketReadThread Run Error:"+e.getMessage());
			}
		}
		Log("SocketReadThread Run End");
	}
	
	public void Abort()
	{
		Active = false;
	}
	
	public void Log(String message)
	{
		pm.Log(message);
	}
}
