// Cloud code of the app's Parse backend. The cloud functions the app calls (ratePost, matchingJob,
// matchingJobSortedMalaysia) are added here by the issues that bring in their callers.
