/*
 * Plain record of a thread id, a name, counters, a status, a picture and one Sms.
 */
package cn.selvafen.carnavi.bdapi;

class Section
{
	int ThreadID;
	String name;
	int count;
	int read;
	int status;
	//下面的用于显示最近一条短信
	int number;
	String picture;
	Sms sms;
}
