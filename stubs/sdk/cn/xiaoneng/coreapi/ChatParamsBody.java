// Stand-in for the Xiaoneng SDK's ChatParamsBody: what a chat is opened with.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
	public String headurl;
	public ItemParamsBody itemparams = new ItemParamsBody();
}
