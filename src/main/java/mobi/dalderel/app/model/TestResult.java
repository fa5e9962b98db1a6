/*
 * Plain holder that is not stored in Parse, tracking the last page reached, whether the test is
 * finished, and a bals count. All three values are set in the constructor and can be changed later
 * through the setters.
 */
package mobi.dalderel.app.model;

import java.io.Serializable;

public class TestResult implements Serializable {
    private int lastPage;
    private boolean finished;
    private int bals;

    public TestResult(int lastPage,boolean finished,int bals){
        this.lastPage = lastPage;
        this.finished = finished;
        this.bals = bals;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getBals() {
        return bals;
    }

    public void setBals(int bals) {
        this.bals = bals;
    }
}
