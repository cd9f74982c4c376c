/*
 * Caches one list of collection items per category (all, news, image, video, trace) and serves the
 * list that mType selects to an adapter. loadList and loadMoreList map the type to a category and
 * offset in choicType. They then request a page under code 244 (first load), 245 (later reload) or
 * 246 (next page). Each request gets its own listener from typedListener, so the response lands in
 * the list of the type it was requested for. Codes 244 and 245 replace that list and other codes
 * merge into it before the outer listener is told.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.starapp.task.ITaskListener;

import java.util.ArrayList;

public class CollectionListHelper implements ITaskListener {

	private ITaskListener actListener = null;
	private Context mContext;
	
	public static final int COLLEC_ALL = 0, COLLEC_NEWS = 1, COLLEC_IMAGE = 2, COLLEC_VIDEO = 3, COLLEC_TRACE = 4;
	public static final String NEWS = "News", VIDEO = "Video", IMAGE = "Image", TRACE = "Trace";
	
	private ArrayList<CollectionInfo> mNewsList, mAllList, mVideoList, mImagesList, mTraceList;
	
	/**
	 * mType starts at -1, which getList treats as the all list. mOffset is the paging start that
	 * loadMoreList sends.
	 */
	private int mOffset = 0, mType = -1;
	
	public CollectionListHelper(Context context, ITaskListener listener){
		this.mContext = context;
		this.actListener = listener;
	}
	
	/**
	 * A non-first load of a category that is already cached sends no request; instead choicType
	 * reports code 245 with null data. Both branches request from offset 0.
	 */
	public void loadList(int type, boolean isFirst){
		this.mType = type;
		String category = choicType(isFirst);
		if(category != null){
			if(isFirst){
				TaskHelper.getCollectionList(mContext, typedListener(type), 0, category, 244);
			}else{
				TaskHelper.getCollectionList(mContext, typedListener(type), 0, category, 245);
			}
		}
	}
	
	public void loadMoreList(int type){
		this.mType = type;
		// Passing true means choicType never returns null here. mOffset is the selected list's
		// size, so 15 cached news items request from offset 15.
		String category = choicType(true);
		TaskHelper.getCollectionList(mContext, typedListener(type), mOffset, category, 246);
	}
	
	/**
	 * Stores a response under the type it was requested for, then restores the selected type.
	 */
	private ITaskListener typedListener(final int type){
		return new ITaskListener(){
			@Override
			public void onTaskFinish(int result, int requestCode, Object data) {
				// mType is swapped only for the storeResult call and then restored, so the current
				// selection stays as it was.
				int current = mType;
				mType = type;
				if(result == 0){
					storeResult(requestCode, data);
				}
				mType = current;
				if(actListener != null){
					actListener.onTaskFinish(result, requestCode, data);
				}
			}
		};
	}
	
	/**
	 * COLLEC_ALL and any unknown type map to the empty category. When the chosen list is null,
	 * mOffset keeps the value an earlier call left.
	 */
	private String choicType(boolean isFirst){
		String category = "";
		if(COLLEC_NEWS == mType){
			category = NEWS;
			if(isFirst || mNewsList == null){
				if(mNewsList != null){
					mOffset = mNewsList.size();
				}
			}else{
				actListener.onTaskFinish(0, 245, null);
				return null;
			}
		}else if(COLLEC_IMAGE == mType){
			category = IMAGE;
			if(isFirst || mImagesList == null){
				if(mImagesList != null){
					mOffset = mImagesList.size();
				}
			}else{
				actListener.onTaskFinish(0, 245, null);
				return null;
			}
		}else if(COLLEC_VIDEO == mType){
			category = VIDEO;
			if(isFirst || mVideoList == null){
				if(mVideoList != null){
					mOffset = mVideoList.size();
				}
			}else{
				actListener.onTaskFinish(0, 245, null);
				return null;
			}
		}else if(COLLEC_TRACE == mType){
			category = TRACE;
			if(isFirst || mTraceList == null){
				if(mTraceList != null){
					mOffset = mTraceList.size();
				}
			}else{
				actListener.onTaskFinish(0, 245, null);
				return null;
			}
		}else{
			if(isFirst || mAllList == null){
				if(mAllList != null){
					mOffset = mAllList.size();
				}
			}else{
				actListener.onTaskFinish(0, 245, null);
				return null;
			}
		}
		return category;
	}
	
	public int getAdapterDataSize(){
		ArrayList<CollectionInfo> dataList = getList();
		return dataList != null ? dataList.size() : 0;
	}
	
	public CollectionInfo getAdapterItem(int position){
		ArrayList<CollectionInfo> dataList = getList();
		// Positions at or beyond the size return null instead of throwing.
		if(dataList != null && dataList.size() > position){
			return dataList.get(position);
		}
		return null;
	}
	
	public ArrayList<CollectionInfo> getList(){
		return (COLLEC_NEWS == mType) ? mNewsList : ((COLLEC_IMAGE == mType) ? mImagesList :
				((COLLEC_VIDEO == mType) ? mVideoList : ((COLLEC_TRACE == mType) ? mTraceList : mAllList)));
	}
	
	/**
	 * Non-empty data becomes the category list by reference. An empty response sets the list to
	 * null, so a later non-first load requests again. Only types 0 to 4 store anything; for other
	 * values the data is dropped, though getList would read mAllList.
	 */
	private void updateList(ArrayList<CollectionInfo> dataList){
		if(dataList != null){
			if(mType == COLLEC_ALL){
				if(dataList.size() > 0){
					mAllList = dataList;
				}else if(dataList.size() == 0){
					mAllList = null;
				}
			}else if(COLLEC_NEWS == mType){
				if(dataList.size() > 0){
					mNewsList = dataList;
				}else if(dataList.size() == 0){
					mNewsList = null;
				}
			}else if(COLLEC_IMAGE == mType){
				if(dataList.size() > 0){
					mImagesList = dataList;
				}else if(dataList.size() == 0){
					mImagesList = null;
				}
			}else if(COLLEC_VIDEO == mType){
				if(dataList.size() > 0){
					mVideoList = dataList;
				}else if(dataList.size() == 0){
					mVideoList = null;
				}
			}else if(COLLEC_TRACE == mType){
				if(dataList.size() > 0){
					mTraceList = dataList;
				}else if(dataList.size() == 0){
					mTraceList = null;
				}
			}
		}
	}
	
	/**
	 * The first non-empty page becomes the list by reference, and later pages append only items
	 * the list does not already contain by equals. Null or empty pages change nothing.
	 */
	private void insertList(ArrayList<CollectionInfo> dataList){
		if(dataList != null){
			if(mType == COLLEC_ALL){
				if(dataList.size() > 0){
					if(mAllList == null){
						mAllList = dataList;
					}else{
						for(CollectionInfo item : dataList){
							if(!mAllList.contains(item))
								mAllList.add(item);
						}
					}
				}
			}else if(COLLEC_NEWS == mType){
				if(dataList.size() > 0){
					if(mNewsList == null){
						mNewsList = dataList;
					}else{
						for(CollectionInfo item : dataList){
							if(!mNewsList.contains(item))
								mNewsList.add(item);
						}
					}
				}
			}else if(COLLEC_IMAGE == mType){
				if(dataList.size() > 0){
					if(mImagesList == null){
						mImagesList = dataList;
					}else{
						for(CollectionInfo item : dataList){
							if(!mImagesList.contains(item))
								mImagesList.add(item);
						}
					}
				}
			}else if(COLLEC_VIDEO == mType){
				if(dataList.size() > 0){
					if(mVideoList == null){
						mVideoList = dataList;
					}else{
						for(CollectionInfo item : dataList){
							if(!mVideoList.contains(item))
								mVideoList.add(item);
						}
					}
				}
			}else if(COLLEC_TRACE == mType){
				if(dataList.size() > 0){
					if(mTraceList == null){
						mTraceList = dataList;
					}else{
						for(CollectionInfo item : dataList){
							if(!mTraceList.contains(item))
								mTraceList.add(item);
						}
					}
				}
			}
		}
	}
	
	public void release(){
		this.actListener = null;
		this.mContext = null;
		// clear also empties the list objects that getList may have returned to callers.
		if(mAllList != null){
			mAllList.clear();
			mAllList = null;
		}
		if(mNewsList != null){
			mNewsList.clear();
			mNewsList = null;
		}
		if(mImagesList != null){
			mImagesList.clear();
			mImagesList = null;
		}
		if(mVideoList != null){
			mVideoList.clear();
			mVideoList = null;
		}
		if(mTraceList != null){
			mTraceList.clear();
			mTraceList = null;
		}
	}

	@Override
	public void onTaskFinish(int result, int requestCode, Object data) {
		if(result == 0){
			storeResult(requestCode, data);
		}
		if(actListener != null){
			actListener.onTaskFinish(result, requestCode, data);
		}
	}
	
	private void storeResult(int requestCode, Object data){
		ArrayList<CollectionInfo> dataList = (ArrayList<CollectionInfo>) data;
		// Null data on 244 or 245 leaves the cached list as it is.
		if(requestCode == 244 || requestCode == 245){
			if(dataList != null){
				updateList(dataList);
			}
		}else{
			insertList(dataList);
		}
	}
}
