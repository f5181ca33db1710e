package com.privorio.awesomenote.ui.setting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/****
 * 동기화 서비스에서 클라이언트로 메시지를 보내는 콜백 인터페이스
 */
public interface SyncServiceCallback extends IInterface {
    // 메시지 코드를 전송함
	public void MessageCallback(int msg) throws RemoteException;
    
    // 내부 Stub 클래스 선언
    abstract class Stub extends Binder implements SyncServiceCallback {
        /**
         * Must be identical on both sides, or the interface check fails.
         */
        private static final String DESCRIPTOR = "com.privorio.awesomenote.ui.setting.SyncServiceCallback";
        
        // 해당 함수에서 인터페이스를 정의 하였다고 선언
        public Stub() { this.attachInterface(this, DESCRIPTOR); }
        
        
        // asInterface
        // binder를 control 할수 있다면 그대로 리턴 , 그렇지 않으면 프록시를 생성
        public static SyncServiceCallback asInterface(IBinder obj) {
                if (obj == null) return null;
                // In the same process the local object comes back directly and calls skip
                // parceling.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof SyncServiceCallback) {
                        return (SyncServiceCallback)iin;
                }
                return new Proxy(obj);
        }
        
        @Override public IBinder asBinder() { return this; }
        
        // 함수 코드 선언
        static final int TRANSACTION_MessageCallback = 1;
        
        // onTransact
        // message 처리 하는 곳. 상대쪽에서 보내는 데이터를 해당 함수를 이용하여 parsing하는 역활을 담당
        // 이 함수 안에서 stub의 메시지를 처리한다.
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                switch (code) {
                        case INTERFACE_TRANSACTION: {
                        	// Lets the other side ask which interface this binder implements.
                        	reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        case TRANSACTION_MessageCallback: {
                        	// Rejects a parcel whose token differs from DESCRIPTOR written by
                        	// writeInterfaceToken.
                        	data.enforceInterface(DESCRIPTOR);
                        	int msg = data.readInt();
                        	// No reply is written, matching the one-way send.
                        	MessageCallback(msg);
                            return true;
                        }
                }

                return super.onTransact(code, data, reply, flags);
        }
        
        // 내부 Proxy 클래스 선언
        private static class Proxy implements SyncServiceCallback {
        	
            private IBinder mRemote;
            Proxy(IBinder remote) { mRemote = remote; }
            @Override public IBinder asBinder() { return mRemote;}
            public String getInterfaceDescriptor() { return DESCRIPTOR; }

            @Override
            public void MessageCallback(int msg) throws RemoteException {
                    Parcel _data = Parcel.obtain();
                    try {
                            _data.writeInterfaceToken(DESCRIPTOR);
                            _data.writeInt(msg);
                            // One-way: the caller does not wait for the client and no reply parcel
                            // is used.
                            mRemote.transact(TRANSACTION_MessageCallback,_data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                            // In finally so the parcel is recycled even if transact throws.
                            _data.recycle();
                    }
            }
        }
    }
}
