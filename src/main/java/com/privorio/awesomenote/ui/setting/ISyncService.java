/*
 * Defines a Binder IPC contract through which a client sends an integer message code to the sync
 * service and gets a string back, and adds or removes SyncServiceCallback listeners. The service
 * extends Stub, whose onTransact unpacks each incoming Parcel and calls the abstract methods. A
 * client gets an ISyncService from asInterface and calls it like a local object. Proxy packs each
 * call with the interface token and waits for the reply. Descriptor, transaction codes and
 * read/write order must match on both sides.
 */
package com.privorio.awesomenote.ui.setting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/****
 * 클라이언트에서 동기화 서비스로 메시지를 보내는 인터페이스 (SyncService.onBind 가 Stub 을 돌려줌)
 */
public interface ISyncService extends IInterface {
	// 메시지 코드를 보내고 결과 문자열을 받음 (SyncService.SYNCMSG_*)
	public String onService(int msg) throws RemoteException;

	// 결과 콜백 등록 / 해제
	public void registerCallback(SyncServiceCallback cb) throws RemoteException;
	public void unregisterCallback(SyncServiceCallback cb) throws RemoteException;

	// 내부 Stub 클래스 선언
	abstract class Stub extends Binder implements ISyncService {
		/**
		 * Proxy writes this string as the interface token and enforceInterface checks it, so both
		 * sides need the same string.
		 */
		private static final String DESCRIPTOR = "com.privorio.awesomenote.ui.setting.ISyncService";

		/**
		 * attachInterface lets queryLocalInterface return this object, so a same-process caller
		 * gets it directly.
		 */
		public Stub() { this.attachInterface(this, DESCRIPTOR); }

		// binder를 control 할수 있다면 그대로 리턴 , 그렇지 않으면 프록시를 생성
		public static ISyncService asInterface(IBinder obj) {
			if (obj == null) return null;
			// In the same process the Stub itself comes back and calls skip parceling; across
			// processes a Proxy wraps the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISyncService) {
				return (ISyncService)iin;
			}
			return new Proxy(obj);
		}

		@Override public IBinder asBinder() { return this; }

		// 함수 코드 선언
		static final int TRANSACTION_onService = 1;
		/**
		 * Codes start at 1 (IBinder.FIRST_CALL_TRANSACTION) and must match between Proxy and
		 * onTransact.
		 */
		static final int TRANSACTION_registerCallback = 2;
		static final int TRANSACTION_unregisterCallback = 3;

		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onService: {
					data.enforceInterface(DESCRIPTOR);
					// Reads in the order Proxy writes: token, then the int message.
					String ret = onService(data.readInt());
					reply.writeNoException();
					reply.writeString(ret);
					return true;
				}
				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					// The callback arrives as a binder; a null binder yields a null callback.
					registerCallback(SyncServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback: {
					data.enforceInterface(DESCRIPTOR);
					unregisterCallback(SyncServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
			}
			// Unknown codes fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		// 내부 Proxy 클래스 선언
		private static class Proxy implements ISyncService {
			private IBinder mRemote;
			Proxy(IBinder remote) { mRemote = remote; }
			@Override public IBinder asBinder() { return mRemote; }
			public String getInterfaceDescriptor() { return DESCRIPTOR; }

			@Override
			public String onService(int msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(msg);
					// Two-way: the caller waits for the service's answer string.
					mRemote.transact(TRANSACTION_onService, _data, _reply, 0);
					// Rethrows any exception reported by the service before the string is read,
					// mirroring writeNoException then writeString.
					_reply.readException();
					return _reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(SyncServiceCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(SyncServiceCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
