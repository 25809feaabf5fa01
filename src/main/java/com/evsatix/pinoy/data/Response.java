package com.evsatix.pinoy.data;

import com.evsatix.pinoy.data.constants.Message;
import com.evsatix.pinoy.enums.Status;

import java.io.InputStream;

public class Response {

	private Status mStatus;
	private InputStream mResponse;
	private String mMessage, mResponseString;
	
	public Response(){
		mStatus = Status.FAILED;
		mResponse = null;
		mMessage = Message.BLANK;
	}
	
	/**
	 * set the status of the response
	 * @param status - status of the response
	 */
	public void setStatus(Status status){
		mStatus = status;
	}
	
	/**
	 * get the status of the response
	 * @return status of the response
	 */
	public Status getStatus(){
		return mStatus;
	}
	
	/**
	 * set the message of the status
	 * @param message - message of the status
	 */
	public void setMessage(String message){
		mMessage = message;
	}
	
	/**
	 * retrieve the message of the response
	 * @return message of the response
	 */
	public String getMessage(){
		return mMessage;
	}
	
	/**
	 * set the  HTTP response
	 * @param response -response coming from the server
	 */
	public void setResponse(InputStream response){
		mResponse = response;
	}
	
	/**
	 * retrieve the http response
	 * @return the http response stream
	 */
	public InputStream getResponse(){
		return mResponse;
	}
	
	/**
	 * Set the response as string
	 * @param response - http response as string
	 */
	public void setResponse(String response){
		mResponseString = response;
	}
	
	/**
	 * Retrieve the http response as string
	 * @return the response as string
	 */
	public String getResponseString(){
		return mResponseString;
	}
}
