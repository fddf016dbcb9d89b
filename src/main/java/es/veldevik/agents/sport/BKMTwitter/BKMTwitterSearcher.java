/*
 * Pages through Twitter search results for one query. The first getNextResults call searches the
 * query itself, and each later call follows the stored result's next-page query. The tweets are
 * converted to BKMTwitterTweet and handed, with a has-more flag, to the public delegate. The last
 * QueryResult is the only state carried between calls.
 */
package es.veldevik.agents.sport.BKMTwitter;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;

//Class for manage seach twitteres proccess
public class BKMTwitterSearcher {

    private Twitter _twitter = null;
    private String _query = null;
    /**
     * Null until the first search succeeds; it is written on the worker thread and read by
     * searchHaveMoreResultsToSearch.
     */
    private QueryResult _currentQueryResult = null;

    public BKMTwitterSearcherCallback delegate = null;
    
    
    public BKMTwitterSearcher(Twitter twitter, String query){
        this._twitter = twitter;
        this._query = query;
    }
    
    public String getQuery(){
        return this._query;
    }

    /**
     * Before any search this reports false, even though a first page can still be fetched.
     */
    public boolean searchHaveMoreResultsToSearch(){

        boolean result = false;

        if (this._currentQueryResult != null){
            result = this._currentQueryResult.hasNext();
        }

        return result;
    }

    public void getNextResults(){

        AsyncTask<Void,Void,Void> asyncTask = new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {

                Query query = null;

                if ( _currentQueryResult == null){
                    query = new Query(_query);
                }
                else{
                    // If nextQuery gives null, the task ends without searching or calling the
                    // delegate.
                    query = _currentQueryResult.nextQuery();
                }

                if (query != null){

                    try {

                        QueryResult result;
                        result = _twitter.search(query);

                        _currentQueryResult = result;

                        List<twitter4j.Status> tweets = result.getTweets();
                        ArrayList<BKMTwitterTweet> tweetsResult = new ArrayList<BKMTwitterTweet>();

                        for (final twitter4j.Status status : tweets){
                            tweetsResult.add(new BKMTwitterTweet(status));
                        }

                        // The delegate is called on the worker thread. On a TwitterException the
                        // stack trace is only printed and the delegate is not told.
                        if (delegate != null){
                            delegate.receivedResults(tweetsResult,result.hasNext());
                        }

                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        };

        asyncTask.execute();
    }
}
