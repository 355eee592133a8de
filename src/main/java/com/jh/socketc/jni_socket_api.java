/*
 * Java bindings to a native socket library, plus a demo client loop. Each packet lives on the
 * native side and is passed around as a long handle. Packets are created or received, their fields
 * are read and written by string key, and then they are sent or acknowledged and destroyed. main
 * connects, then polls for packets. It answers chat messages that are not receipts with a reply
 * built by SendClientPacket, and it acknowledges and destroys every packet it receives.
 */
package com.jh.socketc;

import com.jh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class jni_socket_api {

	// 调用这个native库
	static {
		// The static block runs when the class is first used, so the library is loaded before any
		// native method is called. If the library is missing, the JVM throws UnsatisfiedLinkError
		// here.
		System.loadLibrary("jni_socket_api");
	}
	
	

	public native static int InitSocketEnv(String server_name,int port,String userid,String password);
	public native static int SendHeartBeat();
	/**
	 * main treats a return of 0 as "no packet waiting" and any other value as a packet handle.
	 */
	public native static long GetPacket();
	public native static long CreatePacket();
	public native static int  SendPacket(long lPack);
	public native static int  SendAckPacket(long lPack);
	public native static void CloseSocket();
	public native static void   DestroyPacket(long ldxnsPack);
	public native static String GetCommand(long ldxnsPack,String skey);
	public native static int    SetCommand(long ldxnsPack,String skey,String svalue);
	/**
	 * The GBK variants carry raw bytes, so the caller decodes or encodes them with the "gbk"
	 * charset, as main and SendClientPacket do.
	 */
	public native static byte[] GetCommand_GBK(long ldxnsPack,String skey);
	public native static int    SetCommand_GBK(long ldxnsPack,String skey,byte[] svalue);
	public native static byte[] GetData(long ldxnsPack);
	public native static int    SetData(long ldxnsPack,byte[] sdata);
	public native static int AddApp(String sAppName,String sAppKey);
	public native static int RemoveApp(String sAppName,String sAppKey);
	
	
	
	public static void main(String[] args ) 
	  {
		try {
			jni_socket_api.InitSocketEnv("im-server.example" , 4888 ,"demo_user","1");
			Thread.sleep(5000);
			CloseSocket();
		  
		  String sXns,sCmd;
	      LogUtil.println("ok");
	      for (;;)
		  {
	    	// Polling loop: a handle of 0 drops to the else branch, which sleeps one second before
	    	// asking again.
	    	long   ldxnsPack=GetPacket();  
		  
		    if (ldxnsPack!=0) 
		    {
		      LogUtil.println(""+ldxnsPack);
		    	   sXns=GetCommand(ldxnsPack,"xns");
		    	   sCmd=GetCommand(ldxnsPack,"cmd");
		    	   LogUtil.println("xns:"+sXns+" cmd:"+sCmd);
		    	  //处理过程 
		    	  if ((sXns.equals("XNS_IM"))&&(sCmd.equals("GET_OFFLINE_MSG")))
		    	  {
		    		  byte[] bmsg=GetCommand_GBK(ldxnsPack,"msg");
		    		  String smsg=new String(bmsg, "gbk");
		    	  }
		    	  else
		    		  if ((sXns.equals("XNS_IM"))&&(sCmd.equals("MESSAGE"))&&(!GetCommand(ldxnsPack,"senderor").equals("1")))
		    		  { 
		    			  // A packet whose "ack" field is "1" is a receipt and gets no reply. Only
		    			  // MESSAGE packets whose "senderor" is not "1" reach this check.
		    			  if (GetCommand(ldxnsPack,"ack").equals("1")){
		    				 // 回执包无需回复
		    			  }
		    			  else
		    			  {
		    			  byte[] bmsg=GetCommand_GBK(ldxnsPack,"msg");
		    		      String smsg=new String(bmsg, "gbk");
		    		      Thread.sleep(1000);
		    		    	  // The received touid is passed as the new sender and the received
		    		    	  // fromuid as the new recipient, so the reply goes back to whoever
		    		    	  // sent the message.
		    		    	  SendClientPacket(GetCommand(ldxnsPack,"touid"),GetCommand(ldxnsPack,"fromuid"));
		    			  }
		    		   }
		    	
		    	  
		      // This runs for every non-zero handle, whichever branch handled it, so each received
		      // packet is acknowledged and then destroyed.
		      SendAckPacket(ldxnsPack);
		      DestroyPacket(ldxnsPack);
		    }
		    else
		    {
		    	Thread.sleep(1000);
		    }
		  }
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	  }

	/**
	 * 发送客户端包
	 * */
	public static void SendClientPacket(String fromuid,String touid) {
		long lifrompack;
		try
		{
		// The packet is filled field by field and then sent. msgid is a fresh random UUID, so each
		// message gets its own id. The msg body is the text "我是" plus fromuid, encoded as GBK
		// bytes.
		lifrompack=CreatePacket();
			SetCommand(lifrompack,"xns","XNS_IM");
			SetCommand(lifrompack,"cmd","MESSAGE");
			SetCommand(lifrompack,"fromuid",fromuid);
			SetCommand(lifrompack,"touid",touid);
			SetCommand(lifrompack,"appid","1");
			SetCommand(lifrompack,"msgid", UUID.randomUUID().toString());
			SetCommand_GBK(lifrompack, "msg", new String("我是"+fromuid).getBytes("gbk"));
			SetCommand(lifrompack,"reback","1");
			SetCommand(lifrompack,"sendnotify","1");//发送回执
			SetCommand(lifrompack,"recvnotify","1");//接收回执
			SendPacket(lifrompack);
	 	}
			
		catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
		
	}

}
