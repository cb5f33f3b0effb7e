/*
 * Plain holder for a received position: source id, longitude, latitude, height, segma, raw time
 * bytes, flag and kind, all set once by the constructor.
 */
package cn.selvafen.carnavi.bdapi;

public class MsgLocation
{
	public int srcId;
	public double longitude;
	public double latitude;
	public double height;
	public double segma;
	public byte[] time;
	public byte flag;
	public byte kind;
	public MsgLocation(int id, double l, double b, double h, double seg, byte[] t, byte f, byte k)
	{
		srcId = id;
		longitude = l;
		latitude = b;
		height = h;
		segma = seg;
		time = t;
		flag = f;
		kind = k;
	}
}
