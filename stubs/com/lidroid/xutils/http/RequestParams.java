// Stand-in for xUtils 2 RequestParams: extra headers and the task priority of a request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RequestParams {
    private Priority priority;
    private final List<Header> headers = new ArrayList<Header>();

    public Priority getPriority() { return priority; }
    public void setPriority(Priority priority) { this.priority = priority; }
    public void addHeader(String name, String value) { headers.add(new BasicHeader(name, value)); }
    public List<Header> getHeaders() { return headers; }
}
