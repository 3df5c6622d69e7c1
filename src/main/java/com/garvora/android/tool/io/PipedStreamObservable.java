/*
 * Copies a source InputStream into an in-memory buffer and emits the buffer as data arrives.
 * Subscribing reads the source in 1024-byte chunks, appends each chunk to one PipedStream, and
 * emits that same object after every chunk, completing when the source ends. The buffer is also
 * returned by getInputStream: a reader takes bytes off its front while the subscriber keeps
 * appending, and both sides lock on the buffer's private lock.
 */
package com.garvora.android.tool.io;

import android.support.annotation.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PipedStreamObservable implements ObservableOnSubscribe<PipedStreamObservable.PipedStream>
{
	private InputStream mInputStream;
	private PipedStream mPipeInputStream;
	
	public PipedStreamObservable(InputStream inputStream)
	{
		this.mInputStream  =inputStream;
		mPipeInputStream =new PipedStream();
	}
	
	public InputStream getInputStream() {
		return mPipeInputStream;
	}
	
	@Override
	public void subscribe(ObservableEmitter<PipedStream> emitter) throws Exception 
	{
		byte[] temp = new byte[1024];
		int read;
		// Runs until the subscriber disposes or the source reports end of stream.
		while(!emitter.isDisposed()) 
		{
			try 
			{
				read = mInputStream.read(temp);
				// end of the source stream
				if(read < 0) {
					break;
				}
				// Only the first read bytes of the chunk are valid. A read of 0 adds nothing but
				// still emits.
				mPipeInputStream.write(temp, read);
				if(!emitter.isDisposed()) {
					emitter.onNext(mPipeInputStream);
				}
			} 
			catch (Exception e) 
			{
				if(!emitter.isDisposed()) {
					// In RxJava 2, onError disposes the emitter, so the loop ends after the first
					// failure.
					emitter.onError(e);
				}
			}
		}
		if(!emitter.isDisposed()) {
			emitter.onComplete();
		}
	}
	
	public class PipedStream extends InputStream
	{
		/**
		 * Holds bytes in arrival order. Reading removes them from the front.
		 */
		private List<Byte> mStream=Collections.synchronizedList(new ArrayList<Byte>());
		private Object mLock=new Object();
		
		public void write(byte[] bytes ,int length){
			synchronized (mLock) {
				for(int i=0;i<length;i++)
					mStream.add(bytes[i]);
			}
		}
		/**
		 * Copies what is buffered without removing it.
		 */
		public byte[] toByteArray(){
			synchronized (mLock) {
				byte[] bytes=new byte[mStream.size()];
				for(int i=0;i<mStream.size();i++)
					bytes[i]=mStream.get(i);
				return  bytes;
			}
		}

		@Override
		public int available() throws IOException {
			return mStream.size();
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return super.skip(byteCount);
		}

		@Override
		public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
			// The inherited InputStream version calls read() once per byte, so bulk reads also go
			// through the locked single-byte path.
			return super.read(buffer, byteOffset, byteCount);
		}

		@Override
		public int read() throws IOException 
		{
			synchronized (mLock) 
			{
				if(mStream.isEmpty()) {
					// An empty buffer reads as end of stream, even if the source may still append
					// more later.
					return -1;
				}
				int value=mStream.remove(0);
				// Unboxing a stored byte such as -1 gives int -1. Masking turns it into 255, so a
				// 0xFF data byte is not taken for end of stream.
				value &= 0xFF;
				return  value;
			}
		}
		public byte get(int index)
		{
			synchronized (mLock) 
			{
				if(index >= 0 && index < mStream.size())
				{
					return mStream.get(index);
				}
				else
				{
					// Out-of-range reads give -1, which is also what a stored 0xFF byte returns.
					return -1;
				}
			}
		}
	}
	
}
