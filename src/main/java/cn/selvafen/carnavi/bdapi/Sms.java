/*
 * Plain record for one stored message: record, sender, destination and thread ids, type, flag,
 * read and status values, date and text. The constructor takes type, read, status and flag in that
 * order.
 */
package cn.selvafen.carnavi.bdapi;

class Sms
{
	int _id = 0;
	int SendID;
	int DestID;
	int ThreadID;
	int type;
	int Flag;
	int read;
	int status;
	long date;
	String message;
	public Sms()
	{
		
	}
	public Sms(int recID, int sendid, int destid, int threadid, int type, int read, int status, int flag, long date, String msg)
	{
		_id = recID;
		SendID = sendid;
		DestID = destid;
		ThreadID = threadid;
		this.read = read;
		this.status = status;
		this.type = type;
		Flag = flag;
		this.date = date;
		message = msg;
	}
}
