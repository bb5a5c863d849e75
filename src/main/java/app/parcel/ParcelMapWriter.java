/*
 * Stores keyed entries in an android Parcel, each as a size int, a key int and the entry body, and
 * scans for them by key between start and end. startEntry writes each header and patches the
 * previous entry's size. seekKey reads headers and jumps ahead by those sizes, so both depend on
 * the size counting from the entry's first header byte. getState opens a nested instance at the
 * current data position that shares the three caches and adds two spaces of indent.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import text.StringUtils;

public final class ParcelMapWriter extends ParcelMapBase
{
	public final Parcel parcel;
	public final int start;
	public final int end;
	public int position;
	public final String indent;
	/**
	 * Parcel position of each entry's size int, by key, so startEntry can patch it later.
	 */
	public final SparseIntArray offsets=new SparseIntArray();
	public int currentKey=-1;
	/**
	 * Key of the entry header last read by seekKey; -1 before any header is read.
	 */
	public int nextKey=-1;

	public ParcelMapWriter(Parcel parcel)
	{
		this(parcel,parcel.dataPosition(),parcel.dataSize(),"",new ArrayMap(0),new ArrayMap(0),new ArrayMap(0));
	}

	public ParcelMapWriter(Parcel parcel,int start,int end,String indent,ArrayMap primaryCache,ArrayMap secondaryCache,ArrayMap tertiaryCache)
	{
		super(primaryCache,secondaryCache,tertiaryCache);
		this.parcel=parcel;
		this.start=start;
		this.end=end;
		this.position=start;
		this.indent=indent;
	}

	@Override public final ParcelMapWriter getState()
	{
		var parcel=this.parcel;
		// The nested end is this reader's position once it has moved, otherwise its own end.
		return new ParcelMapWriter(parcel,parcel.dataPosition(),position==start?end:position,StringUtils.concat(new StringBuilder(),indent,"  "),
								   primaryCache,secondaryCache,tertiaryCache);
	}

	@Override public final boolean seekKey(int key)
	{
		// Entries are ordered by the string form of their keys, so stop once past the key
		while(position<end)
		{
			if(nextKey==key)
			{
				return true;
			}
			var k1=String.valueOf(nextKey);
			var k2=String.valueOf(key);
			// Comparison is on decimal strings: seeking 10 stops at key 9 because "9" sorts after
			// "10", while seeking 9 reads past key 10.
			if(k1.compareTo(k2)>0)
			{
				return false;
			}
			var parcel=this.parcel;
			parcel.setDataPosition(position);
			// size spans from this entry's start to the next, header included, so adding it lands
			// on the next header.
			var size=parcel.readInt();
			nextKey=parcel.readInt();
			position+=size;
		}
		return nextKey==key;
	}

	@Override public final void startEntry(int key)
	{
		// Back-patch the size of the previous entry before starting a new one
		if(currentKey>=0)
		{
			var parcel=this.parcel;
			int offset=offsets.get(currentKey);
			var position=parcel.dataPosition();
			parcel.setDataPosition(offset);
			// The size covers both header ints and the body, e.g. 8 for an empty entry; the latest
			// entry keeps 0 until another startEntry call.
			parcel.writeInt(position-offset);
			parcel.setDataPosition(position);
		}
		currentKey=key;

		var parcel=this.parcel;
		offsets.put(key,parcel.dataPosition());
		// Placeholder size, filled in when the next entry starts.
		parcel.writeInt(0);
		parcel.writeInt(key);
	}
}
