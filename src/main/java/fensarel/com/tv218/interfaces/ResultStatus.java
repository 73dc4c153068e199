/*
 * A callback with one method for a success message and one for a failure message.
 */
package fensarel.com.tv218.interfaces;

public interface ResultStatus {
    public void setresult_onsucceed(String result_msg);
    public void setresult_onfailed(String result_msg);
}
