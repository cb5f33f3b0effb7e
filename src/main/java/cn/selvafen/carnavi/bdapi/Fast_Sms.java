/*
 * Plain holder pairing an integer record id with a text body.
 */
package cn.selvafen.carnavi.bdapi;

class Fast_Sms
{
	int _id = 0;
	String body;
	public Fast_Sms(int rec, String str)
	{
		_id = rec;
		body = str;
	}
}
