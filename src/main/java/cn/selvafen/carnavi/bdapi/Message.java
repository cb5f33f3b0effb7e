/*
 * Plain record holding a message id, a return id, the text, a level and a long date value.
 */
package cn.selvafen.carnavi.bdapi;

class Message
{
	int _id = 0;
	int returnID;
	String message;
	int level;
	long date;
	public Message(int id, int returnID, String msg, int level, long date)
	{
		_id = id;
		this.returnID = returnID;
		message = msg;
		this.level = level;
		this.date = date;
	}
}
